/*
 * Generic two-choice dialog with a caller-supplied message and button labels. Either button starts
 * the exit animation and then calls onFirstClick() or onSecondClick(). The three strings are
 * copied into the views only in onCreate() and have no setters, so they cannot change after
 * construction.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.binding.CommonTwoBtnDialogBinding;

/**
 * message goes into tvMessage, firstText onto the cancel button and secondText onto the done button.
 */
public class TwoButtonDialog extends AnimatedDialog {

    private TwoButtonListener listener;
    private String message;
    private String firstText;
    private String secondText;

    /**
     * Inflated in the field initializer, which runs after the Dialog constructor, so
     * getLayoutInflater() is already usable.
     */
    CommonTwoBtnDialogBinding binding = CommonTwoBtnDialogBinding.inflate(getLayoutInflater());

    public TwoButtonDialog(Context context, String message, String firstText, String secondText) {
        super(context);

        this.message = message;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public void setListener(TwoButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.tvMessage.setText(message);
        binding.tvBtnCancel.setText(firstText);
        binding.tvBtnDone.setText(secondText);
        binding.tvBtnCancel.setOnClickListener(v -> {
            // Dismissal is animated, so the listener runs before the window actually closes.
            dismissWithAnimation();
            if (listener != null) {
                listener.onFirstClick();
            }
        });
        binding.tvBtnDone.setOnClickListener(v -> {
            dismissWithAnimation();
            if (listener != null) {
                listener.onSecondClick();
            }
        });

    }

    public interface TwoButtonListener {
        void onFirstClick();

        void onSecondClick();
    }

}
