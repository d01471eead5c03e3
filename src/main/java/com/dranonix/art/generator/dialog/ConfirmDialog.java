/*
 * One-button dialog whose OK button starts the exit animation and then notifies a ConfirmListener.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.binding.CommonOneBtnDialogBinding;

public class ConfirmDialog extends AnimatedDialog {

    private ConfirmListener listener;

    CommonOneBtnDialogBinding binding = CommonOneBtnDialogBinding.inflate(getLayoutInflater());
    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.tvOk.setOnClickListener(v -> {
            // The exit animation is asynchronous, so onConfirm() runs while the dialog is still on
            // screen, before dismiss() happens.
            dismissWithAnimation();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
