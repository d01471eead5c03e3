/*
 * Shows the drafts held by AiDreamManager in a vertical staggered grid of two columns. A
 * ProjectAdapter in select mode draws them, and a tapped draft goes straight to the listener given
 * to the constructor.
 */
package com.dranonix.art.generator.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranonix.art.generator.adapter.ProjectAdapter;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.manager.AiDreamManager;

import java.util.ArrayList;

/**
 * The user's AI dream drafts in two columns, for picking one.
 */
public class ProjectListView extends RecyclerView {

    public interface OnProjectSelectListener {
        void onProjectSelected(BaseProject baseProject);
    }

    public ProjectListView(Context context, OnProjectSelectListener listener) {
        super(context);
        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ProjectAdapter adapter = new ProjectAdapter();
        adapter.setSelectMode(true);
        adapter.setOnProjectClickListener(new ProjectAdapter.OnProjectClickListener() {
            @Override
            public void onProjectSelected(BaseProject item) {
                listener.onProjectSelected(item);
            }
        });
        setAdapter(adapter);
        // The drafts are copied into a new list once, when the view is built. The grid shows them
        // as they were at that moment and does not refresh on its own.
        adapter.setProjects(new ArrayList<>(AiDreamManager.getInstance().getDrafts()));
    }
}
