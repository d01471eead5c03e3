/*
 * Base dialog that plays a grow-and-fade-in when shown and a shrink-and-fade-out before closing.
 * Both animations act on the views with ids rl_contain and view_bg in whatever layout a subclass
 * sets. show() hides both views, shows the window and starts the entry animator.
 * dismissWithAnimation() runs the exit animator and calls dismiss() when it ends or is cancelled,
 * and the back key takes the same path. show() and dismiss() skip the framework call when the
 * owning Activity is finishing or destroyed, and log rather than throw on any other failure.
 */
package com.dranonix.art.generator.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import android.view.animation.PathInterpolator;

import com.dranonix.art.generator.R;

public class AnimatedDialog extends Dialog {

    /**
     * Kept only so show() and dismiss() can check the owning Activity's state.
     */
    private Context context;

    public AnimatedDialog(Context context) {
        super(context, R.style.DialogNoTranslucent);
        this.context = context;
    }

    public void dismissWithAnimation() {
        // A hidden dialog is not animated. A second call during the exit animation starts another
        // animator, but its dismiss() returns early once the first has closed the window.
        if (!isShowing()) {
            return;
        }

        View contentView = findViewById(R.id.rl_contain);
        View background = findViewById(R.id.view_bg);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, 1F);
        valueAnimator.addUpdateListener(animation -> {
            // Runs the fraction backwards so the views go from full size and opacity to nothing;
            // at fraction 0.25, alpha and scale are 0.75. The null checks let layouts without
            // these ids still close.
            float progress = 1 - animation.getAnimatedFraction();
            if (contentView != null) {
                contentView.setAlpha(progress);
                contentView.setScaleX(progress);
                contentView.setScaleY(progress);
            }
            if (background != null) {
                background.setAlpha(progress);
            }
        });
        // Dismissing on cancel as well as on end keeps the window from staying up with invisible
        // content if the animator is cancelled.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                dismiss();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        });
        // The exit lasts 200 ms and accelerates, so the views shrink slowly at first and fastest
        // at the end.
        valueAnimator.setDuration(200).setInterpolator(new AccelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Drives alpha and scale of both views from 0 to 1; show() relies on this method to make the
     * views visible again after hiding them.
     */
    public void playShowAnimation() {
        View contentView = findViewById(R.id.rl_contain);
        View background = findViewById(R.id.view_bg);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, 1F);
        valueAnimator.addUpdateListener(animation -> {
            float progress = animation.getAnimatedFraction();
            if (contentView != null) {
                contentView.setAlpha(progress);
                contentView.setScaleX(progress);
                contentView.setScaleY(progress);
            }
            if (background != null) {
                background.setAlpha(progress);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility returns only when the animator starts, so the first frame already has
                // alpha and scale near 0 instead of flashing at full size.
                super.onAnimationStart(animation);
                if (contentView != null) {
                    contentView.setVisibility(View.VISIBLE);
                }
                if (background != null) {
                    background.setVisibility(View.VISIBLE);
                }

            }
        });
        // The entry lasts 300 ms on the standard fast-out-slow-in curve, longer than the 200 ms
        // exit.
        valueAnimator.setDuration(300).setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
        valueAnimator.start();
    }


    @Override
    public void dismiss() {
        try {
            // Returns quietly if the dialog is already hidden, so a repeated dismiss() from
            // overlapping exit animations does nothing.
            if (!isShowing()) {
                return;
            }
            // Removing the window of a finishing or destroyed Activity can throw, so the call is
            // skipped in those cases; any other Throwable is caught and logged below.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
            }
            super.dismiss();
        } catch (Throwable t) {
            Log.e("出错了", "dismiss: " + t);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key plays the exit animation instead of the default immediate close.
        dismissWithAnimation();
    }

    @Override
    public void show() {
        try {
            // Returns if the dialog is already visible, so a repeated show() does not restart the
            // entry animation.
            if (isShowing()) {
                return;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
            }
            // super.show() runs onCreate() and sets the content view, which is why the view
            // lookups come after it.
            super.show();
            View contentView = findViewById(R.id.rl_contain);
            View background = findViewById(R.id.view_bg);
            if (background != null) {
                // The views are hidden first so nothing is drawn before the animator's start
                // callback. If the layout lacks rl_contain, no animation runs.
                background.setVisibility(View.INVISIBLE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.INVISIBLE);
                playShowAnimation();
            }
        } catch (Throwable t) {
            Log.e("出错了", "show: " + t);
        }
    }
}
