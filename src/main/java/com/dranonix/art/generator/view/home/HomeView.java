/*
 * Shows saved work in three tabs, dream, abstract and generative, over a pager of project groups.
 * Tab clicks call selectTab and move the pager; page swipes come back through
 * HomePageChangeCallback with scrolling off, so the tab highlight follows the page without setting
 * the page again. loadProjects builds the groups on a worker thread, newest first, in the tab
 * order, and hands them to the adapter on the main thread. Delete and open actions on projects
 * reach ProjectActionListener through ProjectSelectionForwarder.
 */
package com.dranonix.art.generator.view.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.adapter.ProjectGroupAdapter;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.bean.project.ProjectGroup;
import com.dranonix.art.generator.binding.HomeHistoryPageBinding;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeView extends FrameLayout {
    HomeHistoryPageBinding binding;
    ProjectActionListener listener;
    private final Activity activity;
    private ProjectGroupAdapter adapter;

    public HomeView(@NonNull Context context) {
        super(context);

        binding = HomeHistoryPageBinding.inflate(LayoutInflater.from(context), this, true);
        // The context must be an Activity, or this cast throws; loadProjects checks its state
        // before updating the adapter.
        activity = ((Activity) context);
        // Sets the dream tab's look without scrolling, since the pager has no adapter yet.
        selectTab(0, false, false);
        // A limit of 2 keeps all three pages created whichever page is current.
        binding.project.setOffscreenPageLimit(2);
        adapter = new ProjectGroupAdapter();
        binding.project.setAdapter(adapter);
        adapter.setOnProjectGroupClickListener(new ProjectSelectionForwarder(this));

        binding.project.registerOnPageChangeCallback(new HomePageChangeCallback(this));
        loadProjects();

        binding.dream.setOnClickListener(view -> {
            selectTab(0, true, true);
        });
        binding.abstractText.setOnClickListener(view -> {
            selectTab(1, true, true);
        });
        binding.generative.setOnClickListener(view -> {
            selectTab(2, true, true);
        });
    }

    private List<ProjectGroup> buildProjectGroups() {
        List<GenerativeProject> projectsList = GenerativeProjectManager.getInstance().getProjects();
        List<AiAbstractDraft> abstractList = AiAbstractDraftManager.getInstance().getDrafts();
        List<AiDreamDraft> dreamList = AiDreamManager.getInstance().getDrafts();

        // Sorted in place by update time, descending: times 5 and 9 give 9 first.
        Collections.sort(projectsList, (o1, o2) -> Long.compare(o2.getUpdateTime(), o1.getUpdateTime()));
        Collections.sort(abstractList, (o1, o2) -> Long.compare(o2.getUpdateTime(), o1.getUpdateTime()));
        Collections.sort(dreamList, (o1, o2) -> Long.compare(o2.getUpdateTime(), o1.getUpdateTime()));
        // Groups are added in the order dream, abstract, generative, which matches selectTab's
        // indices 0, 1 and 2. Each group is added even when empty, so the pager has three pages.
        ArrayList<ProjectGroup> groups = new ArrayList<>();
        ProjectGroup dreamGroup = new ProjectGroup();
        for (AiDreamDraft dream : dreamList) {
            dreamGroup.getBaseProjects().add(dream);
        }
        groups.add(dreamGroup);

        ProjectGroup abstractGroup = new ProjectGroup();
        for (AiAbstractDraft abstractDraft : abstractList) {
            abstractGroup.getBaseProjects().add(abstractDraft);
        }
        groups.add(abstractGroup);
        ProjectGroup projectGroup = new ProjectGroup();
        for (GenerativeProject project : projectsList) {
            projectGroup.getBaseProjects().add(project);
        }
        groups.add(projectGroup);
        return groups;
    }

    public void setGeneratingProjectId(long projectId) {
        if (adapter != null) {
            adapter.setGeneratingProjectId(projectId);
        }
    }

    /**
     * Clears all three tabs and the bar background, then marks the tab at index; an index outside
     * 0 to 2 leaves no tab selected and no background. The constructor and the page callback pass
     * scroll false, because the pager needs no move in those cases.
     */
    public void selectTab(int index, boolean scroll, boolean smoothScroll) {
        binding.topBar.setBackgroundResource(0);
        binding.dream.setSelected(false);
        binding.abstractText.setSelected(false);
        binding.generative.setSelected(false);
        if (index == 0) {
            binding.topBar.setBackgroundResource(R.drawable.history_nav_btn_switch3);
            binding.dream.setSelected(true);
        } else if (index == 1) {
            binding.topBar.setBackgroundResource(R.drawable.history_nav_btn_switch4);
            binding.abstractText.setSelected(true);
        } else if (index == 2) {
            binding.topBar.setBackgroundResource(R.drawable.history_nav_btn_switch5);
            binding.generative.setSelected(true);
        }
        if (scroll) {
            binding.project.setCurrentItem(index, smoothScroll);
        }
    }

    public void loadProjects() {
        // May be called again to reload; the lists are read and sorted off the main thread.
        ThreadUtils.execute(() -> {
            List<ProjectGroup> groups = buildProjectGroups();

            ThreadUtils.post(() -> {
                // Results are dropped when the activity is finishing or destroyed.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    adapter.setGroups(groups);
                }
            });
        });
    }

    public void setListener(ProjectActionListener listener) {
        this.listener = listener;
    }

    public interface ProjectActionListener {
        void onProjectDeleteClicked(BaseProject project);

        void onProjectOpen(BaseProject project);
    }
}
