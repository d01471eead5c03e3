package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows a guide step's group and its text as the text starts sliding in.
 */
class GuideStepAnimatorListener extends AnimatorListenerAdapter {
    final GuideActivity activity;
    final View group;
    final View text;

    GuideStepAnimatorListener(GuideActivity activity, View group, View text) {
        this.activity = activity;
        this.group = group;
        this.text = text;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        group.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
    }
}
