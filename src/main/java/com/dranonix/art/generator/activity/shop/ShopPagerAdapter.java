/*
 * Supplies the store's two pages, positions 0 and 1. Each page is built by
 * ShopActivity.createPageView, added to the container and returned as its own page key, which is
 * why isViewFromObject compares by identity. destroyItem removes that same view, so a page is
 * rebuilt when the pager needs it again.
 */
package com.dranonix.art.generator.activity.shop;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

class ShopPagerAdapter extends PagerAdapter {

    final ShopActivity activity;

    ShopPagerAdapter(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = ShopActivity.createPageView(this.activity, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
