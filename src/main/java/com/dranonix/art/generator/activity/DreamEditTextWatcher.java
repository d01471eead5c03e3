/*
 * After every prompt edit, colors the field and its length label by text length, then asks the
 * edit activity to refresh its submit button state.
 */
package com.dranonix.art.generator.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class DreamEditTextWatcher implements TextWatcher {
    final DreamEditActivity activity;

    DreamEditTextWatcher(DreamEditActivity activity) {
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
        String promptText = activity.binding.promptInput.getText().toString();
        if (!TextUtils.isEmpty(promptText)) {
            // At 2000 characters or more, the field and its length label turn red. Below 2000, or
            // when empty, they return to grey.
            if (promptText.length() >= 2000) {
                activity.binding.promptInput.setTextColor(Color.RED);
                activity.binding.maxLengthText.setTextColor(Color.RED);
            }
        }
        // This check is the exact complement of the red branch, so one color wins per change: 1999
        // characters gives grey, 2000 gives red.
        if (TextUtils.isEmpty(promptText) || promptText.length() < 2000) {
            activity.binding.promptInput.setTextColor(Color.parseColor("#858586"));
            activity.binding.maxLengthText.setTextColor(Color.parseColor("#858586"));
        }
        // Runs on every edit, deletions to empty included, so the button follows the current text.
        activity.updateSubmitButtonState();
    }
}
