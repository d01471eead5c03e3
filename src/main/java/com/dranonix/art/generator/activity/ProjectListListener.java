package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.view.home.HomeView;

class ProjectListListener implements HomeView.ProjectActionListener {
    final MainActivity activity;

    ProjectListListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The delete button asks to delete the project. A tap opens it after the storage permission
     * check.
     */
    @Override
    public void onProjectDeleteClicked(BaseProject project) {
        MainActivity.confirmDeleteProject(activity, project);
    }

    @Override
    public void onProjectOpen(BaseProject project) {
        MainActivity.openProject(activity, project);
    }
}
