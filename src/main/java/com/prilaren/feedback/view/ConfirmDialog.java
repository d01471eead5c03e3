/*
 * Builds a three-row overlay: the question, a red confirm text and a gray cancel text. show() adds
 * the rows and displays them. A tap calls the listener, which is read at tap time, so it may be
 * set after show; with no listener a tap does nothing and the dialog stays up.
 */
package com.prilaren.feedback.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * A question with a confirm and a cancel button, shown over the form; the listener decides what
 * each does and closes the dialog with dismiss.
 */
public class ConfirmDialog {
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final OverlayBox overlay;
    private Listener listener;

    public ConfirmDialog(Activity activity, ViewGroup root) {
        overlay = new OverlayBox(activity, root);
    }

    /**
     * Each call adds its rows to the same overlay, so a ConfirmDialog is meant to be shown once.
     */
    public void show(String msg, String ok, String cancel) {
        overlay.addText(msg, Color.DKGRAY, null);
        overlay.addText(ok, Color.rgb(0xF4, 0x43, 0x36), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        overlay.addText(cancel, Color.GRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        overlay.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Neither button closes the dialog by itself; the listener must call this.
     */
    public void dismiss() {
        overlay.dismiss();
    }
}
