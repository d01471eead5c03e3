/*
 * On each scroll, finds the first effect child that reaches past the list's scroll offset and maps
 * its adapter position to a category index through the activity. It then selects that tab and
 * scrolls to it. The activity's lastCategoryIndex is read and updated here, so the tab strip
 * changes only when the category actually differs.
 */
package com.dranonix.art.generator.effectmovepic.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Selects the category tab of the first effect showing at the start of the effect list.
 */
public class CategoryScrollListener extends RecyclerView.OnScrollListener {
    private final MovePicAIEffectEditActivity activity;

    public CategoryScrollListener(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Children are checked in layout order. The first one whose right edge is past
            // getScrollX decides the category, and the loop stops there whether or not the tab
            // changed.
            if (child.getRight() > recyclerView.getScrollX()) {
                int index = MovePicAIEffectEditActivity.findCategoryIndex(activity, recyclerView.getChildAdapterPosition(child));
                if (index != activity.lastCategoryIndex) {
                    activity.lastCategoryIndex = index;
                    activity.categoryAdapter.setSelectedPosition(index);
                    activity.binding.rvCategories.scrollToPosition(index);
                }
                return;
            }
        }
    }
}
