/*
 * Yes/no dialog that shows the inflated layout. Either button closes the dialog with
 * dismissWithAnimation and then reports the choice to the ChoiceListener, if one was set
 * beforehand.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.binding.NotifyPermissionDialogBinding;

public class ChoiceDialog extends AnimatedDialog {

    /**
     * Inflated when the object is built, before onCreate runs, so the buttons already exist when
     * onCreate wires their click handlers.
     */
    NotifyPermissionDialogBinding binding = NotifyPermissionDialogBinding.inflate(getLayoutInflater());

    private ChoiceListener listener;

    public ChoiceDialog(Context context) {
        super(context);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // The dialog is dismissed first and the listener is called after. With no listener set,
        // the button only closes the dialog.
        binding.noButton.setOnClickListener(v -> {
            dismissWithAnimation();
            if (listener!=null) listener.onCancel();
        });
        binding.okButton.setOnClickListener(v -> {
            dismissWithAnimation();
            if (listener!=null) listener.onConfirm();
        });
    }

    /**
     * Callback for the two buttons; StepDialog reuses this interface for its own yes/no buttons.
     */
    public interface ChoiceListener {
        void onConfirm();
        void onCancel();
    }

}
