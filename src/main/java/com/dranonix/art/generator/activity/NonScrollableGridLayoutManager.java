/*
 * A grid layout manager whose canScrollVertically returns false, so a RecyclerView using it does
 * not scroll vertically on its own.
 */
package com.dranonix.art.generator.activity;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

class NonScrollableGridLayoutManager extends GridLayoutManager {
    final DreamEditActivity activity;

    NonScrollableGridLayoutManager(DreamEditActivity activity, Context context, int spanCount) {
        super(context, spanCount);
        this.activity = activity;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
