/*
 * Keeps the tab labels in step with the pager. When a page is selected, selectTab restyles the
 * labels with changeViewPager false, so the pager is not moved again; scroll callbacks are
 * ignored.
 */
package com.dranonix.art.generator.activity.shop;

import androidx.viewpager.widget.ViewPager;

class ShopPageChangeListener implements ViewPager.OnPageChangeListener {

    final ShopActivity activity;

    ShopPageChangeListener(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position, false, false);
    }
}
