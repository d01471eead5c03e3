package com.dranonix.art.generator.activity;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

/**
 * When the draft list stops scrolling, asks its staggered layout to close the gaps between
 * columns (the layout manager's private checkForGaps).
 */
class ProjectGapScrollListener extends RecyclerView.OnScrollListener {
    final MediaSelectProjectActivity activity;
    final Method checkForGaps;

    ProjectGapScrollListener(MediaSelectProjectActivity activity, Method checkForGaps) {
        this.activity = activity;
        this.checkForGaps = checkForGaps;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        try {
            checkForGaps.invoke(recyclerView.getLayoutManager());
        } catch (Exception e) {
            Log.e("MediaSelectProject", "checkForGaps: " + e.getMessage());
        }
    }
}
