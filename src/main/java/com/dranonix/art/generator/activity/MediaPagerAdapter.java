package com.dranonix.art.generator.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One page per kind of MediaSelectActivity.allKinds; each page is built by createPage.
 */
class MediaPagerAdapter extends RecyclerView.Adapter<MediaPagerAdapter.PageHolder> {
    final MediaSelectActivity activity;

    MediaPagerAdapter(MediaSelectActivity activity) {
        this.activity = activity;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(FrameLayout itemView) {
            super(itemView);
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(parent.getContext());
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        FrameLayout page = (FrameLayout) holder.itemView;
        page.removeAllViews();
        page.addView(MediaSelectActivity.createPage(activity, position));
    }

    @Override
    public int getItemCount() {
        return activity.allKinds.size();
    }
}
