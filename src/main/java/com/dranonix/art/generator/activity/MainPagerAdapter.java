/*
 * Supplies exactly two pages, each built on demand by MainActivity.createPage and added to the
 * container. The page view itself is returned as the key, so isViewFromObject compares identity
 * and destroyItem removes that same view.
 */
package com.dranonix.art.generator.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

class MainPagerAdapter extends PagerAdapter {

  final MainActivity activity;
  MainPagerAdapter(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    View page = MainActivity.createPage(activity, position);
    container.addView(page);
    return page;
  }

  @Override
  public int getCount() {
    return 2;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }
}
