/*
 * Wraps an OverlayBox to show a grey message row and a blue button row, then attaches the overlay
 * to root.
 */
package com.prilaren.feedback.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * A message with one button, shown over the form; the button closes it and calls the callback.
 */
public class TipDialog {
    public interface TipDialogCallback {
        void onConfirm();
    }

    private final OverlayBox overlay;

    public TipDialog(Activity activity, ViewGroup root) {
        overlay = new OverlayBox(activity, root);
    }

    /**
     * Each call appends two more rows to the same box, so a second show on one instance lists both
     * messages and both buttons.
     */
    public void show(String msg, String button, final TipDialogCallback callback) {
        overlay.addText(msg, Color.DKGRAY, null);
        overlay.addText(button, Color.rgb(0x21, 0x96, 0xF3), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed first, so it is already gone when the callback runs.
                overlay.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        overlay.show();
    }
}
