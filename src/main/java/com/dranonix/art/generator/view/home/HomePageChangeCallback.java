package com.dranonix.art.generator.view.home;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps the header tabs in sync with paging changes.
 */
class HomePageChangeCallback extends ViewPager2.OnPageChangeCallback {

    final HomeView owner;

    HomePageChangeCallback(HomeView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // No scroll here: the pager is already on this page, and scrolling again would re-enter
        // this callback.
        owner.selectTab(position, false, false);
    }
}
