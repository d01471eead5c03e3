package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.adapter.MediaAdapter;
import com.dranonix.art.generator.bean.media.FileItem;

/**
 * A picked picture goes on to cropping (or back to the caller); the projects header opens the
 * drafts.
 */
class MediaItemSelectCallback implements MediaAdapter.OnMediaSelectListener {
    final MediaSelectActivity activity;

    MediaItemSelectCallback(MediaSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaSelected(FileItem fileItem) {
        MediaSelectActivity.onItemSelected(activity, fileItem);
    }

    @Override
    public void onHeaderClick() {
        MediaSelectActivity.selectDefaultTab(activity);
    }
}
