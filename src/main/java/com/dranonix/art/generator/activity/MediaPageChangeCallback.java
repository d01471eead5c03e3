package com.dranonix.art.generator.activity;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The tab of the page shown is the selected one.
 */
class MediaPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final MediaSelectActivity activity;

    MediaPageChangeCallback(MediaSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        activity.updateTabSelection(position);
    }
}
