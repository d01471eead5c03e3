/*
 * Wait indicator built on SafeDialog, with a spinning image, an optional message and a back button
 * shown only when the dialog was created as cancelable. The spinner starts in onCreate() and again
 * each time the window attaches. It is cleared on detach so it does not keep running off screen.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.text.StringUtils;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.binding.LoadingDialogBinding;

public class WaitDialog extends SafeDialog {

    private final String message;
    /**
     * Controls only the back image's visibility; Dialog.setCancelable() is never called with it.
     */
    private final boolean cancelable;

    LoadingDialogBinding binding;
    public WaitDialog(Context context, String message, boolean cancelable) {
        super(context);
        this.message = message;
        this.cancelable = cancelable;
        binding = LoadingDialogBinding.inflate(getLayoutInflater());
        // Consume the search key while waiting
        setOnKeyListener((dialog, keyCode, event) -> {
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
        );
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        StringUtils.setupAnimation(animation);
        binding.loadingImage.startAnimation(animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // An empty or null message hides the text view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(message)) {
            binding.messageText.setVisibility(View.GONE);
        } else {
            binding.messageText.setText(message);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        StringUtils.setupAnimation(animation);
        binding.loadingImage.startAnimation(animation);
        if (cancelable) {
            binding.backImage.setVisibility(View.VISIBLE);
        } else {
            binding.backImage.setVisibility(View.INVISIBLE);
        }
        // The listener is set even when the dialog is not cancelable, but an INVISIBLE view
        // receives no touches, so the tap works only when the image is shown.
        binding.backImage.setOnClickListener(v -> {
            // Plain dismiss() with no exit animation, since SafeDialog has none.
            dismiss();
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        binding.loadingImage.clearAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; the key listener set in the constructor already consumes the search key
        // before this runs.
        return super.onKeyDown(keyCode, event);
    }
}
