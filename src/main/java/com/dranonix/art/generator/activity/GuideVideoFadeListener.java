package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the splash video has faded out: removes it, shows the particle view and starts step one.
 */
class GuideVideoFadeListener extends AnimatorListenerAdapter {
    final GuideActivity activity;

    GuideVideoFadeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.videoView.setVisibility(View.GONE);
        activity.animationView.setVisibility(View.VISIBLE);
        GuideActivity.startFadeIn(activity, activity.group1, activity.image1, activity.image2);
    }
}
