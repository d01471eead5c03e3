package com.dranonix.art.generator.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * Forwards only page selection to MainActivity; scroll events are ignored.
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {

  final MainActivity activity;
  MainPageChangeListener(MainActivity activity) {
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

    // No scroll for a swipe: the pager is already on this page, only the buttons follow.
    activity.selectTab(position, false);
  }
}
