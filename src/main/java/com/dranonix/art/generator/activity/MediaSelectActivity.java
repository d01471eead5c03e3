/*
 * Lets the user pick one media file from category pages, and, when launched with enterActivity 2,
 * also from a My Projects page. onCreate shows a click-blocking loading mask and runs
 * loadMediaKinds through ThreadUtils.execute. That method gathers the file kinds and drafts, puts
 * a combined All kind in front, then posts hideLoading and setupTabs. Tabs, allKinds and pager
 * positions are built in the same order and share indices, which createPage, selectTab and
 * selectDefaultTab rely on. A picked file either goes straight back to the caller or into
 * ImageCropActivity, and the crop result arriving in onActivityResult is forwarded to this
 * screen's caller.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.adapter.MediaAdapter;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.bean.media.FileKind;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.databinding.ActivityMediaSelectBinding;
import com.dranonix.art.generator.dialog.DownloadPromptDialog;
import com.dranonix.art.generator.effectmovepic.activity.MovePicAIEffectEditActivity;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.EffectAssetManager;
import com.dranonix.art.generator.manager.MediaRepository;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.CategoryTabView;
import com.dranonix.art.generator.view.ProjectListView;
import com.prilaren.res.ResPackManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSelectActivity extends BaseActivity {
    /**
     * Read from the aspectType extra, 0 when missing, and passed unchanged to ImageCropActivity
     * and MediaSelectProjectActivity.
     */
    private int aspectType;
    /**
     * Holds the enterActivity extra: 2 turns on projectMode and makes a pick return directly to
     * the caller, 1 also logs a selection event, and any other value only opens the crop screen.
     */
    private int enterType;
    private boolean projectMode;

    /**
     * Pager data: index 0 is All, or My Projects in project mode, followed by the repository kinds
     * in repository order. It is filled by loadMediaKinds and, for the project entry, by
     * setupTabs.
     */
    final List<FileKind> allKinds = new ArrayList<>();
    /**
     * Adapters keyed by page position and put by createPage; a page built again for the same
     * position replaces the earlier entry.
     */
    final Map<Integer, MediaAdapter> adapters = new HashMap<>();
    private final List<CategoryTabView> tabViews = new ArrayList<>();
    private int selectedTabIndex;
    /**
     * Set by loadMediaKinds when at least one draft exists; it decides the starting tab in project
     * mode and whether page 0 gets a header.
     */
    private boolean hasProjects;
    /**
     * Kinds exactly as returned by MediaRepository, without the All entry.
     */
    private List<FileKind> kinds = new ArrayList<>();

    private ActivityMediaSelectBinding binding;

    /**
     * The caller's requestCode later receives the RESULT_OK intent from onItemSelected or from
     * onActivityResult.
     */
    public static void startForResult(Activity activity, int aspectType, int enterType, int requestCode) {
        Intent intent = new Intent(activity, MediaSelectActivity.class);
        intent.putExtra("aspectType", aspectType);
        intent.putExtra("enterActivity", enterType);
        activity.startActivityForResult(intent, requestCode);
    }

    private void hideLoading() {
        binding.loadingMask.setBackgroundColor(Color.TRANSPARENT);
        binding.loadingMask.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMediaSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        aspectType = getIntent().getIntExtra("aspectType", 0);
        enterType = getIntent().getIntExtra("enterActivity", 0);
        if (enterType == 2) {
            projectMode = true;
        }

        binding.loadingMask.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        animation.setInterpolator(new LinearInterpolator());
        binding.ivLoading.startAnimation(animation);
        // Swallow clicks while loading
        binding.loadingMask.setOnClickListener(v -> {
        });

        // The mask stays up until loadMediaKinds posts hideLoading.
        ThreadUtils.execute(this::loadMediaKinds);
    }

    /**
     * Must run after loadMediaKinds has filled allKinds. The project kind is inserted here before
     * the tabs are created, so tab and page indices already include it.
     */
    private void setupTabs() {
        binding.btnBack.setOnClickListener(v -> onBackPressed());

        if (allKinds != null) {
            // In project mode, a My Projects kind of type 1 with an empty file list goes in front.
            // When no drafts exist, the starting tab moves to index 1, the All page right after
            // it.
            if (projectMode && allKinds.size() > 0) {
                FileKind projectKind = new FileKind(getString(R.string.My_Projects), new ArrayList<>());
                projectKind.type = 1;
                allKinds.add(0, projectKind);
                if (!hasProjects) {
                    selectedTabIndex = 1;
                }
            }

            int index = 0;
            for (FileKind kind : allKinds) {
                CategoryTabView tabView = new CategoryTabView(this, kind);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DisplayUtils.dp2px(90), DisplayUtils.dp2px(25));
                // Each tab is 90x25 dp; only the first gets a 15 dp start margin, while every tab
                // gets a 10 dp end margin.
                if (index == 0) {
                    layoutParams.setMarginStart(DisplayUtils.dp2px(15));
                }
                layoutParams.setMarginEnd(DisplayUtils.dp2px(10));
                tabViews.add(tabView);
                tabView.setOnClickListener(v -> selectTab(tabView.getFileKind()));
                binding.tabContainer.addView(tabView, layoutParams);
                index++;
            }

            updateTabSelection(selectedTabIndex);
        }

        binding.pageView.setAdapter(new MediaPagerAdapter(this));

        binding.pageView.registerOnPageChangeCallback(new MediaPageChangeCallback(this));

        // Both the pager and the tab highlight start at selectedTabIndex: 0, or 1 in project mode
        // without drafts.
        binding.pageView.setCurrentItem(selectedTabIndex);
    }

    /**
     * Matches by identity rather than equals, so only a FileKind object held in allKinds moves the
     * pager; any other object leaves the page unchanged.
     */
    private void selectTab(FileKind fileKind) {
        if (fileKind == null) {
            return;
        }
        int index = 0;
        for (FileKind kind : allKinds) {
            if (kind == fileKind) {
                binding.pageView.setCurrentItem(index);
                break;
            }
            index++;
        }
    }

    /**
     * Builds the page for one position. A type 1 kind gets a ProjectListView of drafts, and any
     * other position gets a three-column grid of that kind's files. An out-of-range or null kind
     * falls through to an empty grid instead of failing.
     */
    static View createPage(final MediaSelectActivity activity, int pos) {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (activity.allKinds.size() > pos && activity.allKinds.get(pos) != null && activity.allKinds.get(pos).type == 1) {
            ProjectListView listView = new ProjectListView(activity, baseProject -> {
                if (baseProject instanceof AiDreamDraft) {
                    // Editing a draft needs the cutout assets. If they are missing, a
                    // DownloadPromptDialog offers the pack and opens the editor through its
                    // callback. Projects that are not an AiDreamDraft are ignored.
                    if (EffectAssetManager.getInstance().isCutoutAssetsReady()) {
                        MovePicAIEffectEditActivity.launchWithDraft(activity, (AiDreamDraft) baseProject);
                    } else {
                        DownloadPromptDialog dialog = new DownloadPromptDialog(activity, ResPackManager.INS.getCutoutPackName(), activity.getString(R.string.download_cutout_assets_message), () -> MovePicAIEffectEditActivity.launchWithDraft(activity, (AiDreamDraft) baseProject));
                        dialog.show();
                    }
                }
            });
            layout.addView(listView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        List<FileItem> list = new ArrayList<>();
        if (activity.allKinds.size() > pos && activity.allKinds.get(pos) != null && activity.allKinds.get(pos).getFileItems() != null) {
            list = activity.allKinds.get(pos).getFileItems();
        }

        // A header goes only on page 0, and only when at least one draft exists.
        boolean hasHeader = false;
        if (pos == 0 && activity.hasProjects) {
            hasHeader = true;
        }

        MediaAdapter mediaAdapter = new MediaAdapter(activity, list, hasHeader, new MediaItemSelectCallback(activity));

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(mediaAdapter);
        activity.adapters.put(pos, mediaAdapter);

        layout.addView(recyclerView);
        return layout;
    }

    /**
     * Marks exactly the tab at index as selected; an index outside tabViews leaves every tab
     * unselected.
     */
    final void updateTabSelection(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            CategoryTabView tabView = tabViews.get(i);
            if (index == i) {
                tabView.setSelected(true);
            } else {
                tabView.setSelected(false);
            }
        }
    }

    /**
     * Runs through ThreadUtils.execute from onCreate and writes kinds, hasProjects and allKinds.
     * Views are touched only inside the task posted at the end, where hideLoading and setupTabs
     * run in that order.
     */
    public void loadMediaKinds() {
        kinds = MediaRepository.getInstance().getFileKinds();

        List<AiDreamDraft> drafts = AiDreamManager.getInstance().getDrafts();
        if (drafts.size() > 0) {
            hasProjects = true;
        }

        ArrayList<FileItem> allFileItems = new ArrayList<>();
        for (FileKind kind : kinds) {
            allFileItems.addAll(kind.getFileItems());
        }

        // Newest first
        Collections.sort(allFileItems, (t0, t1) -> {
            // Dates are compared as longs with t1 first: for t0 "100" and t1 "200" the result is
            // 1, so "200" sorts ahead. A date that does not parse makes the pair compare equal
            // instead of throwing.
            try {
                return Long.compare(Long.parseLong(t1.getDate()), Long.parseLong(t0.getDate()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        });

        // The All kind is added first and holds every item of every kind, so each file appears on
        // two pages: All and its own kind.
        FileKind fileKind = new FileKind(getString(R.string.All), allFileItems);
        allKinds.add(fileKind);
        allKinds.addAll(kinds);

        ThreadUtils.postDelayed(() -> {
            hideLoading();
            if (allKinds.size() == 0) {
                finish();
                return;
            }
            setupTabs();
        }, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static helper that takes the activity as an argument; a null item is ignored.
     */
    static void onItemSelected(MediaSelectActivity activity, FileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        // In project mode the item goes back to the caller as JSON with RESULT_OK, and no crop
        // screen opens.
        if (activity.enterType == 2) {
            Log.e("TAG", "onSelectOne: " + fileItem);

            Intent intent = new Intent();
            intent.putExtra("FileItem", JSON.toJSONString(fileItem));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return;
        }
        ArrayList<FileItem> list = new ArrayList<>();
        list.add(fileItem);
        // Otherwise the single item opens ImageCropActivity with the stored aspectType, and this
        // screen stays open to receive the crop result.
        ImageCropActivity.startWithFileItems(activity, list, activity.aspectType);

        if (activity.enterType == 1) {
            EventTracker.logMediaSelected();
        }
    }

    /**
     * In project mode, moves the pager to the first type 1 page. Otherwise it opens
     * MediaSelectProjectActivity, whose result comes back here under request code 3001.
     */
    static void selectDefaultTab(MediaSelectActivity activity) {
        if (activity.projectMode) {
            for (int i = 0; i < activity.allKinds.size(); i++) {
                if (activity.allKinds.get(i) != null && activity.allKinds.get(i).type == 1) {
                    activity.binding.pageView.setCurrentItem(i);
                    break;
                }
            }
        } else {
            MediaSelectProjectActivity.start(activity, activity.aspectType, activity.enterType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded; a cancelled child leaves this screen open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // For 2001 and 3001, the child's imageCropBean string, when present, is copied into a
        // fresh RESULT_OK intent for this screen's caller, and the screen closes. A missing or
        // empty bean still returns RESULT_OK, just without the extra.
        if (requestCode == 2001) {
            Intent intent = new Intent();
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("imageCropBean"))) {
                intent.putExtra("imageCropBean", data.getStringExtra("imageCropBean"));
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        if (requestCode == 3001) {
            Intent intent = new Intent();
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("imageCropBean"))) {
                intent.putExtra("imageCropBean", data.getStringExtra("imageCropBean"));
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void updateAdBanner() {
        ViewGroup.LayoutParams layoutParams = binding.adBannerContainer.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the banner wraps its content unless
        // BillingManager2.canUseFeatures() is true, when height 0 hides it.
        layoutParams.height = BillingManager2.canUseFeatures() ? 0 : -2;
        binding.adBannerContainer.setLayoutParams(layoutParams);
    }
}
