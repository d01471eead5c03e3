/*
 * Edits the block list of one generative project, looked up by the id in its launch intent. It
 * waits first for ArtBlockManager to load, behind a wait dialog on a worker thread. Every change
 * to the blocks works the same way: snapshot the project, mutate it, push a GenerativeOp of
 * (before, after) to the OpHistory singleton, then refreshLists. That call resyncs the four
 * adapters and the undo and redo icons, and reloads the GL renderer with a copy. Undo and redo
 * copy a stored snapshot's blocks back into the live project. Leaving with history offers to roll
 * everything back, and the history and current project are reset only when the activity really
 * finishes.
 */
package com.dranonix.art.generator.activity.generativeArt;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.EditPreviewActivity;
import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.bean.generativeArt.GenerativeOp;
import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;
import com.dranonix.art.generator.bean.generativeArt.ShaderItem;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.GenerativeEditBinding;
import com.dranonix.art.generator.dialog.TwoButtonDialog;
import com.dranonix.art.generator.dialog.WaitDialog;
import com.dranonix.art.generator.export.GenerativeRender;
import com.dranonix.art.generator.manager.ConfigRepository;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.model.IndexedItem;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.template.shader.ShaderAdapter;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.generativeArt.GenerativeArtEditorView;
import com.weltetec.pelvavel.param.ArtBlockConfig;
import com.weltetec.pelvavel.param.ArtBlockParamConfig;
import com.prilaren.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import pelvavel.ArtBlockManager;

/**
 * Block editor of a generative project: three effect grids, the selected list, a param panel,
 * undo and redo over whole project snapshots, and a live GL preview.
 */
public class GenerativeEditActivity extends AppCompatActivity implements ShaderAdapter.ShaderClickListener,
        GenerativeArtEditorView.GenerativeArtEditorListener {
    /**
     * A project holds at most this many Mix Color blocks.
     */
    private static final int MAX_MIX_COLOR_COUNT = 2;

    /**
     * Package-visible rather than private, unlike the other fields.
     */
    GenerativeEditBinding binding;
    private GenerativeProject project;
    /**
     * Null until initViews runs, so lifecycle code checks it before use.
     */
    private GenerativeRender renderer;
    /**
     * Holds the three category grids in bindList order, with the selected-blocks list last.
     * refreshLists depends on that last position.
     */
    private final List<ShaderAdapter> adapters = new ArrayList<>();
    /**
     * Created on the first panel open and reused afterwards.
     */
    private GenerativeArtEditorView editorView;
    /**
     * The project as it was when the param panel opened; closing the panel records one op.
     */
    private GenerativeProject panelStart;
    /**
     * Only created when the block configs still have to be loaded.
     */
    private WaitDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = GenerativeEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);
        // With no matching project, the screen shows an error and closes before any history or
        // views are touched.
        project = GenerativeProjectManager.getInstance().findProject(getIntent().getStringExtra("INPUT_PROJECT_ID"));
        if (project == null) {
            ToastUtils.showText(getString(R.string.project_error));
            finish();
            return;
        }
        // Starts each editing session with an empty undo and redo stack.
        OpHistory.getInstance().clear();
        Runnable initViews = new EditActivityRunnable(this);
        // When the configs are already loaded, the views are built synchronously. Otherwise they
        // are built after a background load.
        if (ArtBlockManager.getInstance().isLoaded()) {
            initViews.run();
        } else {
            loadingDialog = new WaitDialog(this, "", false);
            loadingDialog.show();
            // The worker thread blocks on a one-count latch that either callback releases. On
            // failure, dismiss and finish are posted to the UI thread before the latch opens. The
            // later UI task therefore sees isFinishing and skips building the views.
            ThreadUtils.execute(() -> {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                ArtBlockManager.getInstance().load(countDownLatch::countDown, () -> {
                    runOnUiThread(() -> {
                        loadingDialog.dismiss();
                        finish();
                    });
                    countDownLatch.countDown();
                });
                // An interrupt only prints a stack trace, and execution continues to the UI step.
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    loadingDialog.dismiss();
                    initViews.run();
                });
            });
        }
    }

    /**
     * Collects every group's items into the shared shader map and marks this project as current.
     * The adapters and the refreshLists lookups read that state.
     */
    private void initViews() {
        List<ShaderGroup> groups = ConfigRepository.getInstance().getShaderGroups();
        List<List<ShaderItem>> lists = new ArrayList<>();
        for (ShaderGroup group : groups) {
            lists.add(group.getPelvaVel());
        }
        GenerativeProjectManager manager = GenerativeProjectManager.getInstance();
        manager.buildShaderMap(lists);
        manager.setCurrentProject(project);

        // The category, grid and header arrays are parallel: index i pairs a category with its
        // RecyclerView and its header icon.
        String[] categories = {ShaderGroup.CATEGORY_POSITION, ShaderGroup.CATEGORY_OVER_COLOR, ShaderGroup.CATEGORY_MIX_COLOR};
        RecyclerView[] grids = {binding.rvPosition, binding.rvOverColor, binding.rvMixColor};
        View[] headers = {binding.ivPosition, binding.ivOverColor, binding.ivMixColor};
        // Each grid gets its own adapter, filled with the items of every group whose category
        // matches. Tapping a header scrolls the page to that header's top.
        for (int i = 0; i < grids.length; i++) {
            ShaderAdapter adapter = new ShaderAdapter(0);
            for (ShaderGroup group : groups) {
                if (categories[i].equals(group.getCategory())) {
                    adapter.setItems(group.getPelvaVel());
                }
            }
            bindList(grids[i], adapter);
            View header = headers[i];
            header.setOnClickListener(v -> scrollTo(header.getTop()));
        }
        // The selected-blocks list uses mode 1 and is bound last, so it ends up at the end of
        // adapters.
        bindList(binding.rvSelected, new ShaderAdapter(1));
        refreshLists();

        // The renderer starts on the surface view and gets the live project once. Later reloads
        // pass copies.
        renderer = new GenerativeRender(binding.surfaceView);
        renderer.start();
        renderer.load(project);

        binding.ivBack.setOnClickListener(v -> onBackPressed());
        // Undo restores the snapshot taken before the op, and redo restores the one taken after
        // it. A null op means there was nothing to step through.
        binding.ivUndo.setOnClickListener(v -> {
            GenerativeOp op = OpHistory.getInstance().undo();
            if (op != null) applyProject(op.preProject);
        });
        binding.ivRedo.setOnClickListener(v -> {
            GenerativeOp op = OpHistory.getInstance().redo();
            if (op != null) applyProject(op.curProject);
        });
        binding.ivSave.setOnClickListener(v -> save());
        binding.ivCode.setOnClickListener(v -> {
            Intent intent = new Intent(this, GenerativeEditCodeActivity.class);
            intent.putExtra("INPUT_PROJECT_ID", project.projectID);
            startActivity(intent);
        });
        binding.ivPreview.setOnClickListener(v -> {
            Intent intent = new Intent(this, EditPreviewActivity.class);
            intent.putExtra("fromType", 103);
            intent.putExtra("INPUT_PROJECT_ID", project.projectID);
            startActivity(intent);
        });
        binding.ivWatermark.setOnClickListener(v -> removeWatermark());
        binding.ivDelete.setOnClickListener(v -> removeWatermark());
        // Called directly with no event, so the watermark area and the pro badges match the
        // current billing state from the start.
        updateVipViews(null);
    }

    /**
     * Every list scrolls horizontally and reports taps back to this activity. bindList call order
     * sets each adapter's index in adapters.
     */
    private void bindList(RecyclerView list, ShaderAdapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter.setClickListener(this);
        list.setAdapter(adapter);
        adapters.add(adapter);
    }

    /**
     * Scrolls the grids to y; the reminder fades out as the list moves.
     */
    private void scrollTo(int y) {
        binding.flReminder.setVisibility(View.VISIBLE);
        // Animates from the current scroll position to y over 300 ms. ScrollUpdateListener applies
        // each value.
        ValueAnimator animator = ValueAnimator.ofInt(binding.scrollView.getScrollY(), y);
        animator.addUpdateListener(new ScrollUpdateListener(this));
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Syncs the selection numbers, the selected list and the preview with the project.
     */
    private void refreshLists() {
        GenerativeProjectManager.getInstance().updateCurrentShaders();
        List<ShaderItem> selected = new ArrayList<>();
        for (ShaderItem item : GenerativeProjectManager.getInstance().getCurrentShaders()) {
            if (item != null) selected.add(item);
        }
        // The current shaders may contain null entries, which are filtered out before they fill
        // the last adapter (the selected list).
        adapters.get(adapters.size() - 1).setItems(selected);
        for (ShaderAdapter adapter : adapters) {
            // Rebinds every row with a TRUE payload, so the selection marks update without a full
            // data reset.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), Boolean.TRUE);
        }
        binding.ivUndo.setSelected(OpHistory.getInstance().canUndo());
        binding.ivRedo.setSelected(OpHistory.getInstance().canRedo());
        if (renderer != null) {
            // Passes a clone rather than the live project to the renderer.
            renderer.load(project.clone());
        }
    }

    /**
     * Takes the blocks of the given snapshot (copied, so the history keeps its own).
     */
    private void applyProject(GenerativeProject snapshot) {
        // Only the block list is taken from the snapshot. The project's other fields stay as they
        // are.
        project.pelvaVel = snapshot.clone().pelvaVel;
        refreshLists();
    }

    @Override
    public void onSelect(ShaderItem item) {
        // A pro item tapped without an active subscription opens the VIP screen and adds nothing.
        if (item.isPro() && !BillingManager2.canUseFeatures()) {
            VipActivity.start(this, 5);
            return;
        }
        // A Mix Color block is refused once the project already holds MAX_MIX_COLOR_COUNT of them,
        // that is two.
        if (ShaderGroup.CATEGORY_MIX_COLOR.equals(item.getCategory())
                && project.getMixColorCount() >= MAX_MIX_COLOR_COUNT) {
            ToastUtils.showText(getString(R.string.mix_color_limit, MAX_MIX_COLOR_COUNT));
            return;
        }
        // A block whose config is not found is still added, with no params.
        ArtBlockConfig config = ArtBlockManager.getInstance().getConfig(item.getArtBlockName());
        GenerativeArtBlock block = new GenerativeArtBlock();
        block.artBlockName = item.getArtBlockName();
        block.category = item.getCategory();
        if (config != null) {
            for (ArtBlockParamConfig paramConfig : config.getParamConfigs()) {
                ArtBlockParamConfig copy = paramConfig.clone();
                // Each param copy gets its slider position as the offset of its value from start
                // divided by the full range, count times interval. A value halfway along that
                // range gives half the range.
                copy.setSliderValue((copy.getValue() - copy.getStart()) / (copy.getCount() * copy.getInterval()));
                block.paramConfigs.add(copy);
            }
        }
        // The before snapshot is taken ahead of the append to the end of the list, so undo removes
        // exactly this block.
        GenerativeProject pre = project.clone();
        project.addArtBlock(project.pelvaVel.size(), block);
        OpHistory.getInstance().push(new GenerativeOp(pre, project.clone()));
        refreshLists();
    }

    @Override
    public void onDeselect(ShaderItem item) {
        // A name with no block in the project gives removeBlock a lookup that fails, and nothing
        // is changed.
        removeBlock(project.getArtBlockByName(item.getArtBlockName()));
    }

    private void removeBlock(GenerativeArtBlock block) {
        // An index below zero means the block is not in the project, so no op is pushed.
        int index = project.pelvaVel.indexOf(block);
        if (index < 0) {
            return;
        }
        GenerativeProject pre = project.clone();
        project.removeArtBlock(index);
        OpHistory.getInstance().push(new GenerativeOp(pre, project.clone()));
        refreshLists();
    }

    /**
     * A tap in the selected list opens the param panel of that block.
     */
    @Override
    public void onRemove(ShaderItem item) {
        GenerativeArtBlock block = project.getArtBlockByName(item.getArtBlockName());
        if (block == null) {
            return;
        }
        if (editorView == null) {
            // The panel takes the bottom area's height once that area has been laid out, and falls
            // back to 260 dp before layout.
            editorView = new GenerativeArtEditorView(this, binding.rlBottomArea.getHeight() > 0
                    ? binding.rlBottomArea.getHeight() : DisplayUtils.dp2px(260f));
            editorView.setListener(this);
            binding.flMaskContainer.addView(editorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // This snapshot becomes the before state of the single op that onClose or onPanelHidden
        // pushes.
        panelStart = project.clone();
        editorView.bindBlock(block);
        editorView.setVisibility(View.VISIBLE);
        binding.flMaskContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBlockChanged(GenerativeArtBlock block) {
        refreshLists();
    }

    @Override
    public void onParamChanged() {
        renderer.load(project.clone());
    }

    @Override
    public void onHistoryChanged() {
        renderer.load(project.clone());
    }

    /**
     * The panel's delete, once confirmed: the block is removed as one op.
     */
    @Override
    public void onPanelHidden(GenerativeArtBlock block) {
        binding.flMaskContainer.setVisibility(View.GONE);
        // The op's before state is panelStart, so undo brings the block back along with any param
        // edits made before the delete.
        project.removeArtBlock(project.pelvaVel.indexOf(block));
        OpHistory.getInstance().push(new GenerativeOp(panelStart, project.clone()));
        refreshLists();
    }

    /**
     * Closing the panel records its param edits as one op.
     */
    @Override
    public void onClose() {
        binding.flMaskContainer.setVisibility(View.GONE);
        // Comparing the JSON of the blocks pushes an op only when a param really changed, so
        // opening and closing the panel leaves the history unchanged.
        if (!JsonUtil.toJsonSafe(panelStart.pelvaVel).equals(JsonUtil.toJsonSafe(project.pelvaVel))) {
            OpHistory.getInstance().push(new GenerativeOp(panelStart, project.clone()));
        }
        refreshLists();
    }

    private void save() {
        // Saving is gated on subscription only when the project uses a VIP shader.
        if (project.useVipShader() && !BillingManager2.canUseFeatures()) {
            VipActivity.start(this, 5);
            return;
        }
        // The frame is captured asynchronously. The project is saved with that bitmap only if the
        // screen is still alive when the result reaches the UI thread.
        renderer.captureFrame(bitmap -> runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            project.saveProject(bitmap);
            // Posts IndexedItem(0) on the event bus after saving.
            EventBus.getDefault().post(new IndexedItem(0));
            Intent intent = new Intent(this, GenerativeSaveActivity.class);
            intent.putExtra("INPUT_FROM_TYPE", 1);
            intent.putExtra("INPUT_PROJECT_ID", project.projectID);
            startActivity(intent);
        }));
    }

    private void removeWatermark() {
        if (!BillingManager2.canUseFeatures()) {
            VipActivity.start(this, 8);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipViews(StatusModel statusModel) {
        // Runs on the main thread for each StatusModel event. It hides the watermark area for
        // subscribers and rebinds every grid so the pro badges follow billing.
        binding.rlWaterMaskArea.setVisibility(BillingManager2.canUseFeatures() ? View.INVISIBLE : View.VISIBLE);
        for (ShaderAdapter adapter : adapters) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), Boolean.TRUE);
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing to undo, back leaves at once without asking.
        if (!OpHistory.getInstance().canUndo()) {
            super.onBackPressed();
            return;
        }
        TwoButtonDialog dialog = new TwoButtonDialog(this, getString(R.string.Give_up_all_modifications),
                getString(R.string.Yes), getString(R.string.No));
        dialog.setListener(new TwoButtonDialog.TwoButtonListener() {
            @Override
            public void onFirstClick() {
                // Undoing until history is empty leaves first holding the oldest op. Its before
                // snapshot is the project as it was on entry: with ops A, B and C, undo returns C,
                // B, A, so A is restored.
                GenerativeOp op, first = null;
                while ((op = OpHistory.getInstance().undo()) != null) first = op;
                if (first != null) applyProject(first.preProject);
                // A new project that was never saved leaves no card in History.
                if (getIntent().getBooleanExtra("INPUT_NEW_PROJECT", false) && project.lastModifiedDate == 0) {
                    project.deleteProject();
                }
                finish();
            }

            @Override
            public void onSecondClick() {
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (renderer != null) {
            renderer.stop();
        }
        // Skipped on configuration change, so history and the current project survive a recreated
        // activity.
        if (isFinishing()) {
            GenerativeProjectManager.getInstance().resetCurrentProject();
            OpHistory.getInstance().clear();
        }
    }

    /**
     * Gives code outside this class a way to run the private initViews on the given activity.
     */
    public static void startInit(GenerativeEditActivity activity) {
        activity.initViews();
    }
}
