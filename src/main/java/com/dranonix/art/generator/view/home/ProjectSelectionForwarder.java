/*
 * Forwards project list actions to the owning HomeView's ProjectActionListener, which is read at
 * click time, so a listener set later still receives them. Actions are dropped while no listener
 * is set.
 */
package com.dranonix.art.generator.view.home;

import com.dranonix.art.generator.adapter.ProjectGroupAdapter;
import com.dranonix.art.generator.bean.project.BaseProject;

/**
 * Bridges list interactions to the owning view's project listener.
 */
class ProjectSelectionForwarder implements ProjectGroupAdapter.OnProjectGroupClickListener {

    final HomeView owner;

    ProjectSelectionForwarder(HomeView owner) {
        this.owner = owner;
    }

    @Override
    public void onProjectActionClick(BaseProject project) {
        if (owner.listener != null) {
            owner.listener.onProjectDeleteClicked(project);
        }
    }

    @Override
    public void onProjectOpen(BaseProject project) {
        if (owner.listener != null) {
            owner.listener.onProjectOpen(project);
        }
    }
}
