/*
 * Carries a project group's holder so that ProjectAdapter can reach that group adapter's listener
 * through getOuter().
 */
package com.dranonix.art.generator.adapter;

class NestedProjectListener implements ProjectAdapter.OnProjectClickListener {

    final ProjectGroupAdapter.ProjectGroupViewHolder groupViewHolder;

    NestedProjectListener(ProjectGroupAdapter.ProjectGroupViewHolder holder) {
        this.groupViewHolder = holder;
    }

}
