/*
 * Keeps the currency label in step with the amount field each time the soft keyboard closes.
 */
package com.prilaren.feedback;

import android.text.TextUtils;
import android.view.View;

import com.prilaren.feedback.keyboard.SoftKeyboardObserver;

/** When the keyboard goes, the currency label shows only beside an amount. */
class KeyboardCallback implements SoftKeyboardObserver.Listener {
    private final RefundFormActivity activity;

    KeyboardCallback(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShow(int height) {
    }

    @Override
    public void onKeyboardHide() {
        // An empty amount hides the label entirely (GONE), so it takes no space.
        activity.yuanLabel.setVisibility(TextUtils.isEmpty(activity.refundNumInput.getText()) ? View.GONE : View.VISIBLE);
    }
}
