package com.dranonix.art.generator.activity.generativeArt;

import android.animation.ValueAnimator;

/**
 * Scrolls the scroll view to the animated value. The reminder's alpha falls from 1 to 0 as the
 * animation runs.
 */
class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final GenerativeEditActivity activity;

    ScrollUpdateListener(GenerativeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        int scrollY = (int) animation.getAnimatedValue();
        activity.binding.scrollView.setScrollY(scrollY);
        activity.binding.flReminder.setAlpha(1.0f - fraction);
    }
}
