/*
 * Yes/cancel dialog showing a message. Each button starts the exit animation and then calls the
 * matching TextDialogListener method while the dialog is still animating out.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.binding.DeleteDialogBinding;

public class TextDialog extends AnimatedDialog {

    private final String message;
    private TextDialogListener listener;

    DeleteDialogBinding binding;

    public TextDialog(Context context, String message) {
        super(context);
        this.message = message;
        // Inflated in the constructor so the binding is ready when onCreate() sets the content
        // view.
        binding = DeleteDialogBinding.inflate(getLayoutInflater());
    }

    public void setListener(TextDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.messageText.setText(message);
        binding.yesButton.setOnClickListener(v -> {
            dismissWithAnimation();
            if (listener != null) listener.onConfirm();
        });
        binding.cancelButton.setOnClickListener(v -> {
            dismissWithAnimation();
            if (listener != null) listener.onCancel();
        });
    }


    public interface TextDialogListener {
        void onCancel();

        void onConfirm();
    }
}
