/*
 * Dialog where the user types a color; it brings up the keyboard on show and hands the parsed int
 * to a ColorPickListener on OK. ColorTextWatcher reads the package-private binding to recolor the
 * text and enable or disable OK as the user types.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.image.ImageUtils;

import com.dranonix.art.generator.binding.ColorInputDialogBinding;
import com.dranonix.art.generator.utils.ToastUtils;

public class ColorInputDialog extends AnimatedDialog {

    private ColorPickListener listener;

    /**
     * Inflated in the field initializer, which runs after the Dialog constructor has made the
     * layout inflater available, so setColor() can be called before show().
     */
    ColorInputDialogBinding binding = ColorInputDialogBinding.inflate(getLayoutInflater());


    public ColorInputDialog(Context context) {
        super(context);
    }

    public void setListener(ColorPickListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        String hex = ImageUtils.colorToHex(color);
        binding.editText.setText("#" + hex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.editText.addTextChangedListener(new ColorTextWatcher(this));
        binding.tvOk.setOnClickListener(v -> {
            String str = binding.editText.getText().toString();
            // Adds a missing '#', so ff0000 is parsed as #ff0000. Input that still fails to parse
            // only shows a toast.
            if (!str.contains("#")) {
                str = "#" + str;
            }
            try {
                int color = Color.parseColor(str);
                if (listener != null) {
                    listener.onColorPicked(color);
                }
            } catch (Exception e) {
                ToastUtils.showText("input color error");
            }
            // The keyboard is hidden and the dialog closes whether or not parsing succeeded.
            ImageUtils.hideKeyboard(binding.editText);
            dismissWithAnimation();
        });
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the field sits in a visible window before focus and the
        // forced soft keyboard are requested.
        binding.editText.setFocusable(true);
        binding.editText.setFocusableInTouchMode(true);
        binding.editText.requestFocus();
        View view = binding.editText;
        if (view.getContext() != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public interface ColorPickListener {
        void onColorPicked(int color);
    }
}
