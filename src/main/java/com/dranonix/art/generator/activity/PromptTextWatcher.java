/*
 * Restyles the image-to-image prompt box after every edit. Text of 2000 characters or more turns
 * the input and its length counter red. Shorter or empty text turns both back to grey. The clear
 * button appears while non-empty text is typed into the focused box. Each edit then asks the
 * activity to recompute whether the prompt can be submitted.
 */
package com.dranonix.art.generator.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * The image-to-image prompt box: red at the 2000 character limit, the clear button while typing,
 * and the submit state after every edit.
 */
class PromptTextWatcher implements TextWatcher {
    final ImageToImageActivity activity;

    PromptTextWatcher(ImageToImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the box through the binding, not the Editable argument, so the check always sees
        // the whole current text.
        String promptText = activity.binding.promptInput.getText().toString();
        if (!TextUtils.isEmpty(promptText)) {
            if (promptText.length() >= 2000) {
                activity.binding.promptInput.setTextColor(Color.RED);
                activity.binding.maxLengthText.setTextColor(Color.RED);
            }
            if (activity.binding.promptInput.isFocused()) {
                activity.binding.clearButton.setVisibility(View.VISIBLE);
            }
        }
        // This is the exact complement of the red branch, so exactly one of the two colour sets is
        // applied on each edit. For example, 1999 characters turn the box grey and 2000 turn it
        // red.
        if (TextUtils.isEmpty(promptText) || promptText.length() < 2000) {
            activity.binding.promptInput.setTextColor(Color.parseColor("#858586"));
            activity.binding.maxLengthText.setTextColor(Color.parseColor("#858586"));
        }
        // Runs on every edit, including an edit that empties the box, so the submit state follows
        // the text as it is typed.
        activity.refreshSubmitState();
    }
}
