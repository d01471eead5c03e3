/*
 * Validates the color field on every edit. Text that Color.parseColor accepts exactly as typed
 * turns white and enables the OK button; anything else turns red and disables it. No '#' is added
 * here, so ff0000 counts as invalid even though the OK handler would accept it.
 */
package com.dranonix.art.generator.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.dranonix.art.generator.R;

class ColorTextWatcher implements TextWatcher {

    final ColorInputDialog dialog;

    ColorTextWatcher(ColorInputDialog colorInputDialog) {
        dialog = colorInputDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Only the exception matters; the parsed value is discarded.
            Color.parseColor(s.toString());
            dialog.binding.editText.setTextColor(Color.WHITE);
            dialog.binding.tvOk.setBackgroundResource(R.drawable.shape_color_btn_bg);
            dialog.binding.tvOk.setClickable(true);
        } catch (Exception e) {
            dialog.binding.editText.setTextColor(Color.RED);
            dialog.binding.tvOk.setBackgroundResource(R.drawable.shape_bg_6c6c75_8_8_0_8dp);
            dialog.binding.tvOk.setClickable(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
