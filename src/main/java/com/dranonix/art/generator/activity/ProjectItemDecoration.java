package com.dranonix.art.generator.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.utils.DisplayUtils;

/**
 * Spacing between the drafts of MediaSelectProjectActivity's two-column list.
 */
class ProjectItemDecoration extends RecyclerView.ItemDecoration {
    final MediaSelectProjectActivity activity;

    ProjectItemDecoration(MediaSelectProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = DisplayUtils.dp2px(4);
        outRect.set(space, space, space, space);
    }
}
