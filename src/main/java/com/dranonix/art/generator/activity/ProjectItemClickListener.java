package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.adapter.ProjectAdapter;
import com.dranonix.art.generator.bean.project.BaseProject;

/**
 * A tapped draft of MediaSelectProjectActivity goes to cropping.
 */
class ProjectItemClickListener implements ProjectAdapter.OnProjectClickListener {
    final MediaSelectProjectActivity activity;

    ProjectItemClickListener(MediaSelectProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProjectSelected(BaseProject item) {
        MediaSelectProjectActivity.onProjectSelected(activity, item);
    }
}
