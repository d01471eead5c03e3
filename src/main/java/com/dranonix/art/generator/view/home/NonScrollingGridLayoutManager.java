/*
 * Staggered grid layout manager that reports it cannot scroll vertically, so the list never
 * scrolls by itself; the owner is only stored.
 */
package com.dranonix.art.generator.view.home;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

class NonScrollingGridLayoutManager extends StaggeredGridLayoutManager {

    final BannerTemplateView owner;

    NonScrollingGridLayoutManager(BannerTemplateView owner, int spanCount, int orientation) {
        super(spanCount, orientation);
        this.owner = owner;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
