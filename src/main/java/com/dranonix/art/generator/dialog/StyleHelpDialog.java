/*
 * Shows one of two help texts, chosen by type when onCreate runs, so setType must come before the
 * first show. Any type other than 1, including the default 0, shows the style help.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.binding.GenerativeTipDialogBinding;

/**
 * Explains a part of the image-to-image editor: type 1 = image to image itself, else the style.
 */
public class StyleHelpDialog extends AnimatedDialog {
    private int type;

    /**
     * Inflated in a field initializer, which runs right after the superclass constructor, so the
     * binding already exists when onCreate sets it as the content.
     */
    GenerativeTipDialogBinding binding = GenerativeTipDialogBinding.inflate(getLayoutInflater());

    public StyleHelpDialog(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.tipsText.setText(type == 1 ? R.string.img2img_help_title : R.string.What_is_style);
        binding.messageText.setText(type == 1 ? R.string.img2img_help_message : R.string.What_is_style_message);
        binding.okButton.setOnClickListener(v -> dismissWithAnimation());
    }
}
