/*
 * Informational dialog showing a message and an optional title, with an OK button that closes it
 * using the exit animation.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dranonix.art.generator.binding.GenerativeTipDialogBinding;

public class MessageDialog extends AnimatedDialog {
    private final String title;
    private final String message;

    GenerativeTipDialogBinding binding = GenerativeTipDialogBinding.inflate(getLayoutInflater());

    public MessageDialog(Context context, String message) {
        super(context);
        // A null title leaves tipsText with whatever text the layout gives it, since onCreate()
        // sets the title only when it is non-empty.
        this.title = null;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        if (!TextUtils.isEmpty(title)) {
            binding.tipsText.setText(title);
        }
        binding.messageText.setText(message);
        binding.okButton.setOnClickListener(v -> dismissWithAnimation());

    }

    /**
     * An empty title is treated like null and leaves the layout's default title in place.
     */
    public MessageDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;

    }
}
