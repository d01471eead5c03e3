/*
 * Hides the soft keyboard for the edit activity's prompt field when the watched view loses focus;
 * gaining focus does nothing.
 */
package com.dranonix.art.generator.activity;

import android.view.View;

import app.image.ImageUtils;

class DreamEditFocusListener implements View.OnFocusChangeListener {
    final DreamEditActivity activity;

    DreamEditFocusListener(DreamEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            ImageUtils.hideKeyboard(activity.binding.promptInput);
        }
    }
}
