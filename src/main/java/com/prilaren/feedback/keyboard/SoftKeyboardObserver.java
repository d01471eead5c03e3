/*
 * Registers on the decor view's layout pass as soon as it is constructed. After each layout it
 * compares the window's visible bottom with the root height, and reports only changes between
 * shown and hidden.
 */
package com.prilaren.feedback.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the soft keyboard shows or hides, judged by how much of the window the
 * visible frame leaves uncovered.
 */
public class SoftKeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface Listener {
        void onKeyboardShow(int height);

        void onKeyboardHide();
    }

    private final View decorView;
    private final Listener listener;
    /**
     * Starts false, so a first layout with the keyboard already closed reports nothing.
     */
    private boolean shown;

    public SoftKeyboardObserver(View decorView, Listener listener) {
        this.decorView = decorView;
        this.listener = listener;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int height = decorView.getRootView().getHeight();
        int covered = height - visible.bottom;
        // More than a quarter of the height must be covered. With a root height of 2000 and a
        // visible bottom of 1200, 800 is covered; that is above 500, so the keyboard counts as
        // shown and 800 is passed on. A zero height, before layout, always counts as hidden.
        boolean nowShown = height > 0 && covered > height / 4;
        // Reporting only on changes keeps repeated layouts from repeating the same callback.
        if (nowShown != shown) {
            shown = nowShown;
            if (shown) {
                listener.onKeyboardShow(covered);
            } else {
                listener.onKeyboardHide();
            }
        }
    }
}
