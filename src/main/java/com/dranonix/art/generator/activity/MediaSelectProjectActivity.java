/*
 * Lists the saved AiDreamDraft projects in a two-column staggered grid, so one can be picked as
 * the source image. Picking a draft builds an IMAGE FileItem from its thumbnail and opens
 * ImageCropActivity with the aspectType extra. The crop result is then passed back to the caller,
 * which start launches with request code 3001. With no drafts, only the empty view is shown and no
 * adapter is set.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranonix.art.generator.adapter.ProjectAdapter;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.bean.media.MediaType;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.ProjectGroup;
import com.dranonix.art.generator.databinding.ActivityMediaSelectProjectBinding;
import com.dranonix.art.generator.manager.AiDreamManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MediaSelectProjectActivity extends AppCompatActivity {

    /**
     * Holds one group built from the drafts in onCreate; only groups.get(0) is read.
     */
    private final List<ProjectGroup> groups = new ArrayList<>();
    ActivityMediaSelectProjectBinding binding;
    private int aspectType;
    private ProjectAdapter adapter;

    /**
     * MediaSelectActivity.onActivityResult forwards results for request code 3001, so this code
     * must stay in step with that check.
     */
    public static void start(Activity activity, int aspectType, int enterType) {
        Intent intent = new Intent(activity, MediaSelectProjectActivity.class);
        intent.putExtra("aspectType", aspectType);
        intent.putExtra("enterActivity", enterType);
        activity.startActivityForResult(intent, 3001);
    }

    /**
     * Null and non-draft projects are ignored. The FileItem carries only the draft's thumbnail
     * path and the IMAGE type.
     */
    static void onProjectSelected(MediaSelectProjectActivity activity, BaseProject baseProject) {
        if (baseProject != null) {
            if (baseProject instanceof AiDreamDraft) {
                AiDreamDraft dreamDraft = (AiDreamDraft) baseProject;
                FileItem fileItem = new FileItem();
                fileItem.setFilePath(dreamDraft.getUsedThumbPath());
                fileItem.setType(MediaType.IMAGE);
                ArrayList<FileItem> list = new ArrayList<>();
                list.add(fileItem);
                ImageCropActivity.startWithFileItems(activity, list, activity.aspectType);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMediaSelectProjectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ProjectGroup projectGroup = new ProjectGroup();
        projectGroup.getBaseProjects().addAll(AiDreamManager.getInstance().getDrafts());
        groups.add(projectGroup);

        aspectType = getIntent().getIntExtra("aspectType", 0);

        List<BaseProject> drafts = groups.get(0).getBaseProjects();
        if (drafts.isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.rvProjects.setVisibility(View.INVISIBLE);
        } else {
            binding.emptyView.setVisibility(View.INVISIBLE);
            binding.rvProjects.setVisibility(View.VISIBLE);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            binding.rvProjects.setLayoutManager(staggeredGridLayoutManager);
            // Any existing decorations are removed first, so exactly one ProjectItemDecoration
            // applies.
            while (binding.rvProjects.getItemDecorationCount() > 0) {
                binding.rvProjects.removeItemDecorationAt(0);
            }
            binding.rvProjects.addItemDecoration(new ProjectItemDecoration(this));
            binding.rvProjects.setHasFixedSize(true);
            binding.rvProjects.setItemAnimator(null);
            // The layout manager's private checkForGaps is handed to the scroll listener
            try {
                Method method = staggeredGridLayoutManager.getClass().getDeclaredMethod("checkForGaps");
                method.setAccessible(true);
                binding.rvProjects.addOnScrollListener(new ProjectGapScrollListener(this, method));
            } catch (NoSuchMethodException e) {
                Log.e("MediaSelectProject", "onScrolled: " + e.getMessage());
            }
            this.adapter = new ProjectAdapter();
            this.adapter.setSelectMode(true);
            binding.rvProjects.setAdapter(this.adapter);
            this.adapter.setProjects(drafts);
            this.adapter.setOnProjectClickListener(new ProjectItemClickListener(this));
        }
        binding.btnBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Forwards the imageCropBean string under RESULT_OK and closes, matching
        // MediaSelectActivity. Other request codes and non-OK results leave the screen open.
        if (requestCode == 2001) {
            Intent intent = new Intent();
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("imageCropBean"))) {
                intent.putExtra("imageCropBean", data.getStringExtra("imageCropBean"));
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
