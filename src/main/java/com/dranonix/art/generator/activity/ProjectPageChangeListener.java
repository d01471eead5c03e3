/*
 * Keeps the bottom buttons in step with whichever page a swipe lands on.
 */
package com.dranonix.art.generator.activity;

import androidx.viewpager2.widget.ViewPager2;

class ProjectPageChangeListener extends ViewPager2.OnPageChangeCallback {
    final MainActivity activity;

    ProjectPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // false stops selectTab from moving the pager again, since the pager is already on this
        // page.
        activity.selectTab(position, false);
    }
}
