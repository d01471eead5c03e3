/*
 * Adds a hidden full-size dimmed layer with a centered ProgressBar to the given root, once, when
 * constructed. setShowing then switches it between visible and GONE, and isShowing reads that
 * visibility back instead of keeping a flag.
 */
package com.prilaren.feedback.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over a dimmed screen, laid inside the given root view; it swallows touches while shown.
 */
public class LoadingDialog {
    private final FrameLayout overlay;

    public LoadingDialog(Activity activity, ViewGroup root) {
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        // Being clickable makes the layer consume touches, so views beneath cannot be tapped while
        // it shows.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.setVisibility(View.GONE);
        // Each instance adds its own layer to root, so the form should create one LoadingDialog
        // and reuse it.
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setShowing(boolean showing) {
        overlay.setVisibility(showing ? View.VISIBLE : View.GONE);
        if (showing) {
            // Views added to root after this one would be drawn above the spinner; this moves it
            // back on top.
            overlay.bringToFront();
        }
    }

    public boolean isShowing() {
        return overlay.getVisibility() == View.VISIBLE;
    }
}
