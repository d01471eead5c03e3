/*
 * Shows one page per ProjectGroup: a grid of two columns, driven by a fresh ProjectAdapter, when
 * the group has projects, or an empty text otherwise. Clicks in the grid come back through
 * NestedProjectListener to this adapter's listener, which is package-visible so that
 * ProjectAdapter can read it. setGeneratingProjectId sends a payload change to every page, and
 * only the page at position 0 passes the id on to its grid.
 */
package com.dranonix.art.generator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.ProjectGroup;
import com.dranonix.art.generator.binding.ProjectPageBinding;

import java.util.List;

public class ProjectGroupAdapter extends RecyclerView.Adapter {

    private List<ProjectGroup> groups;

    private long generatingProjectId;

    /**
     * Read by ProjectAdapter through getOuter() when a click happens; while it is null, opens and
     * action clicks are ignored.
     */
    OnProjectGroupClickListener listener;

    public interface OnProjectGroupClickListener {
        void onProjectOpen(BaseProject project);

        void onProjectActionClick(BaseProject project);
    }

    /**
     * The payload sends each page to updateGeneratingState instead of bindGroup, so the grids are
     * not rebuilt.
     */
    public void setGeneratingProjectId(long generatingProjectId) {
        this.generatingProjectId = generatingProjectId;
        notifyItemRangeChanged(0, getItemCount(), true);
    }

    public void setOnProjectGroupClickListener(OnProjectGroupClickListener listener) {
        this.listener = listener;
    }

    class ProjectGroupViewHolder extends RecyclerView.ViewHolder {

        ProjectPageBinding binding;

        private ProjectAdapter nestedAdapter;

        public ProjectGroupViewHolder(ProjectPageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Each full bind creates a new layout manager and nested adapter, so the grid always
         * starts from the group's current project list.
         */
        static void bindGroup(ProjectGroupViewHolder holder, int position) {
            // Get content
            ProjectGroup group = holder.getOuter().groups.get(position);
            // Get projects
            List<BaseProject> baseProjects = group.getBaseProjects();

            if (!baseProjects.isEmpty()) {
                // Show project recycler view
                holder.binding.emptyText.setVisibility(View.INVISIBLE);
                holder.binding.projectList.setVisibility(View.VISIBLE);

                // Show as grid view
                GridLayoutManager layoutManager = new GridLayoutManager(holder.binding.getRoot().getContext(), 2);
                holder.binding.projectList.setLayoutManager(layoutManager);

                // Set adapter
                holder.nestedAdapter = new ProjectAdapter();
                holder.binding.projectList.setAdapter(holder.nestedAdapter);
                // setProjects runs before the grid's first layout creates any item view, so
                // ProjectAdapter's dream-mode height is already set when its holders are created.
                holder.nestedAdapter.setProjects(baseProjects);
                // The new grid has no item views until its first layout, and a change sent before
                // that is dropped, so the generating id is handed over after it.
                holder.binding.projectList.post(() -> holder.updateGeneratingState(position));
                // The listener wraps this holder, so clicks in the grid reach the adapter that
                // owns this page.
                holder.nestedAdapter.setOnProjectClickListener(new NestedProjectListener(holder));
            } else {
                // Show "no project"
                holder.binding.emptyText.setVisibility(View.VISIBLE);
                holder.binding.projectList.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Only the page at position 0 forwards the id, and only once it has a nested adapter.
         */
        public void updateGeneratingState(int position) {
            // Check position
            if (position == 0) {
                // Check nested adapter
                if (nestedAdapter != null) {
                    // Update generating project id
                    nestedAdapter.setGeneratingProjectId(generatingProjectId);
                }
            }
        }

        ProjectGroupAdapter getOuter() {
            return ProjectGroupAdapter.this;
        }
    }

    public void setGroups(List<ProjectGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProjectGroupViewHolder.bindGroup((ProjectGroupViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Get binding
        ProjectPageBinding binding = ProjectPageBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Create view holder
        return new ProjectGroupViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        ProjectGroupViewHolder groupViewHolder = (ProjectGroupViewHolder) holder;

        // An empty payload list means a full rebind; a payload from setGeneratingProjectId only
        // forwards the id.
        if (payloads.isEmpty()) {
            ProjectGroupViewHolder.bindGroup(groupViewHolder, position);
        } else {
            groupViewHolder.updateGeneratingState(position);
        }
    }
}
