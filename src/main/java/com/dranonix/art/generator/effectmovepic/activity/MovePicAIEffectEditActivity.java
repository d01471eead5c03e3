/*
 * Turns one still image into a six-second animated video. The user either picks an AI effect from
 * a list grouped by category, or draws motion arrows, anchors and freeze masks over the picture,
 * and then exports the result. Every edit goes into the shared MovePicDataManager singleton, which
 * the player, the exporter and the draft saver all read, and each edit is also recorded in
 * EditHistoryManager for undo and redo. Before playing, leaving or exporting, runAfterPendingSave
 * flushes pending freeze strokes, and the player is released on a worker thread before export or
 * finish. A background segmentation pass builds the subject mask used by the canvas and by
 * SegmentCache.
 */
package com.dranonix.art.generator.effectmovepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.ce.model.PixelFormat;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.adapter.layoutmanager.CenterLayoutManager;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.bean.media.MediaType;
import com.dranonix.art.generator.databinding.MovePicEditBinding;
import com.dranonix.art.generator.effectmovepic.activity.adapter.CategoryTabAdapter;
import com.dranonix.art.generator.effectmovepic.activity.adapter.EffectListAdapter;
import com.dranonix.art.generator.effectmovepic.activity.EditActions;
import com.dranonix.art.generator.effectmovepic.activity.EditHistoryManager;
import com.dranonix.art.generator.effectmovepic.activity.view.AnchorEditView;
import com.dranonix.art.generator.effectmovepic.activity.view.ArrowEditView;
import com.dranonix.art.generator.effectmovepic.activity.view.BrushEditView;
import com.dranonix.art.generator.effectmovepic.activity.view.MovePicCanvasView;
import com.dranonix.art.generator.effectmovepic.model.EffectMovePicParams;
import com.dranonix.art.generator.effectmovepic.model.action.AddAnchorOp;
import com.dranonix.art.generator.effectmovepic.model.action.AddPathOp;
import com.dranonix.art.generator.effectmovepic.model.action.ChangeEffectOp;
import com.dranonix.art.generator.effectmovepic.model.action.ChangeFreezeOp;
import com.dranonix.art.generator.effectmovepic.model.action.DoDeleteOp;
import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectBean;
import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectCategory;
import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectConfig;
import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectItem;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.MotionHandleInter;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.movepic.event.AIEffectPreviewEvent;
import com.dranonix.art.generator.movepic.export.MovePicExporter;
import com.dranonix.art.generator.movepic.player.MovePicDataManager;
import com.dranonix.art.generator.movepic.player.MovePicPlayer;
import com.dranonix.art.generator.movepic.player.PlaybackListener;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.utils.CropRect;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.billing.BillingManager2;
import com.prilaren.asset.AssetHelper;
import com.prilaren.common.BitmapUtil;
import com.prilaren.jni.segment.SegmentHelper;
import com.prilaren.lib.gl.GlUtil;
import com.prilaren.media.MediaMetadata;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.prilaren.utils.EncryptShaderUtil;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.ExportResult;

import com.dranonix.art.generator.callback.ResultCallback;
import lib.anim.util.helper.AnimHelper;
import com.alibaba.fastjson.JSON;
import lib.segment.core.SegmentCache;
import lib.segment.core.image.ImageUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes all of its input from the MovePicDataManager singleton rather than from intent extras, so
 * the static launch helpers must fill that singleton before starting the activity. The local lists
 * of anchors, arrows and freeze paths mirror what the singleton holds, and each listener below
 * keeps them in step.
 */
public class MovePicAIEffectEditActivity extends AppCompatActivity {

    private static final String TAG = "MovePicAIEffectEditActivity";

    MovePicEditBinding binding;
    /**
     * Singleton shared with the player, the exporter and the edit actions; what is written here is
     * what playback and export read.
     */
    MovePicDataManager movePicManager;
    MovePicPlayer player;
    /**
     * Handler on the background thread created in initPlayerThread; it only decodes the preview
     * bitmap, and its looper is quit in onDestroy.
     */
    private Handler workHandler;
    private MediaMetadata staticImageInfo;

    private float aspectRatio;
    /**
     * Set to 6,000,000 microseconds (six seconds) in onCreate; also the duration stamped on every
     * selected effect item.
     */
    public long durationUs;
    /**
     * Start and end bounds in microseconds. While initializing is true, getCurrentPosUs returns
     * startTimeUs and the end bound is trimEndUs; afterwards the start is 0 and the end is
     * fullEndUs. onCreate gives both end bounds the same six-second value.
     */
    private long startTimeUs;
    private long fullEndUs;
    private long trimEndUs;

    /**
     * Cleared at the end of onCreate once the player has started; it switches which time bounds
     * getCurrentPosUs, playFrom and exportVideo use.
     */
    private boolean initializing = true;

    private Bitmap previewBitmap;
    /**
     * Alpha-only subject mask produced by runCutoutSegment. Whether it exists decides if the
     * clear-freeze button is shown in freeze and eraser modes. Recycled in onDestroy.
     */
    private Bitmap maskBitmap;

    private EditActions editActions;
    EditHistoryManager editHistory;

    private static final int TAB_STYLE = 0;
    private static final int TAB_EDIT = 1;
    /**
     * Starts at -1 so the first selectTab call in onCreate is not skipped by the same-tab check.
     */
    int selectedTab = -1;

    /**
     * Each edit mode routes touches from touchView to one editor view. FREEZE and ERASER share the
     * freeze button and the canvas view and differ only in brush mode, 0 or 1.
     */
    private static final int EDIT_MODE_NONE = -1;
    private static final int EDIT_MODE_ARROW = 0;
    private static final int EDIT_MODE_FREEZE = 1;
    private static final int EDIT_MODE_ERASER = 2;
    private static final int EDIT_MODE_ANCHOR = 3;
    private static final int EDIT_MODE_BRUSH = 4;
    private static final int EDIT_MODE_SPEED = 5;
    int editMode = EDIT_MODE_NONE;

    /**
     * Working copies of the edit data. Each change is mirrored into movePicManager and snapshotted
     * before it is pushed to editHistory.
     */
    final List<PointF> anchorPoints = new ArrayList<>();
    final List<ArrowPath> arrowPaths = new ArrayList<>();
    final List<List<TouchPointF>> freezePaths = new ArrayList<>();

    MovePicCanvasView canvasView;
    ArrowEditView arrowView;
    AnchorEditView anchorView;
    private BrushEditView brushView;
    private Animation loadingAnimation;
    /**
     * Counts the showLoading(true) calls still open, so overlapping tasks share one overlay.
     */
    private final AtomicInteger loadingCount = new AtomicInteger();

    List<AIEffectCategory> categories;
    private List<AIEffectBean> effectBeans;
    /**
     * Inclusive last index of each category within the flattened effectBeans list. For categories
     * of 3, 4 and 2 effects it holds [2, 6, 8]; an empty category repeats the previous value.
     */
    private List<Integer> categoryEndIndexes;
    int lastCategoryIndex;
    CategoryTabAdapter categoryAdapter;
    EffectListAdapter effectAdapter;
    private CenterLayoutManager categoryLayoutManager;
    private CenterLayoutManager effectLayoutManager;

    private Timer timer;
    /**
     * One-element flags shared between the cutout thread and the main-thread cleanup it posts.
     * cutoutReady marks that segmentation finished; cutoutDone marks that the cleanup ran, so the
     * mask is installed at most once.
     */
    boolean[] cutoutDone = new boolean[1];
    boolean[] cutoutReady = new boolean[1];

    private CropRect canvasRect;

    /**
     * Clears state left in the singleton by an earlier session, then accepts only a JSON FileItem
     * of image type. Anything else shows an error toast and the activity is not started.
     */
    public static void launchWithImage(Context context, String info) {
        MovePicDataManager.getInstance().clear();
        FileItem imageInfo = JSON.parseObject(info, FileItem.class);
        if (imageInfo == null || imageInfo.getType() != MediaType.IMAGE) {
            ToastUtils.showToast(R.string.ERROR);
            return;
        }
        MovePicDataManager.getInstance().setSourcePath(imageInfo.getFilePath());
        Intent intent = new Intent(context, MovePicAIEffectEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requires a draft whose original file exists on disk. The draft's saved effect parameters,
     * which may be null, are loaded so earlier work is restored, and a different analytics event
     * is logged for a first edit than for reopening a saved project. The activity is started for
     * result with request code 2001, which finishWithResult answers.
     */
    public static void launchWithDraft(Activity activity, AiDreamDraft draft) {
        MovePicDataManager.getInstance().clear();
        if (draft == null || TextUtils.isEmpty(draft.orign)) {
            ToastUtils.showToast(R.string.ERROR);
            return;
        }
        File file = new File(draft.orign);
        if (!file.exists()) {
            ToastUtils.showToast(R.string.ERROR);
            return;
        }
        MovePicDataManager.getInstance().setDraft(draft);
        MovePicDataManager.getInstance().setSourcePath(draft.orign);
        MovePicDataManager.getInstance().setEffectParams(draft.effectMovePicParams);
        if (draft.effectMovePicParams == null) {
            EventTracker.logEvent("动效生成器_首次编辑页次数", "1.3", false);
        } else {
            EventTracker.logEvent("动效生成器_从工程文件进入编辑页次数", "1.3", false);
        }
        Intent intent = new Intent(activity, MovePicAIEffectEditActivity.class);
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * Shows or hides the overlay editors together. The canvas is never hidden; it switches to
     * preview-only drawing instead.
     */
    private void setEditorVisible(boolean visible) {
        if (arrowView != null) {
            arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (anchorView != null) {
            anchorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (canvasView != null) {
            canvasView.previewOnly = !visible;
            canvasView.invalidate();
        }
        if (brushView != null) {
            brushView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refreshes the still frame when an effect preview changes, but leaves a running playback
     * alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAIEffectPreviewUpdate(AIEffectPreviewEvent event) {
        if (player != null && !player.isPlaying()) {
            player.refresh();
        }
    }

    /**
     * Subscription status changed: every effect item is rebound so its pro badge updates, and the
     * get-pro button is shown or hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(StatusModel event) {
        updateVipViews();
        if (effectAdapter != null) {
            effectAdapter.notifyItemRangeChanged(0, effectAdapter.getItemCount());
        }
        // The get-pro button is visible only while paid features are locked.
        binding.btnGetPro.setVisibility(BillingManager2.canUseFeatures() ? View.GONE : View.VISIBLE);
    }

    public void updateVipViews() {
        if (isProEffectSelected()) {
            binding.proTipBar.setVisibility(View.VISIBLE);
            binding.proTipIcon.setVisibility(View.VISIBLE);
        } else {
            binding.proTipBar.setVisibility(View.GONE);
            binding.proTipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the selected effect is pro and the user cannot use paid features, so unlocked
     * users never see the pro tip or get sent to the purchase screen.
     */
    private boolean isProEffectSelected() {
        if (movePicManager == null) {
            return false;
        }
        if (BillingManager2.canUseFeatures()) {
            return false;
        }
        AIEffectItem item = movePicManager.getSelectedEffect();
        if (item != null) {
            AIEffectBean bean = AIEffectConfig.getAIEffectByName(item.name);
            if (bean != null) {
                return bean.isPro();
            }
        }
        return false;
    }

    /**
     * Scrolls the effect list to the first item of the tapped category. Category 0 goes to
     * position 0; any other category starts one past the previous category's end. With ends [2, 6,
     * 8], tapping category 2 scrolls to item 7.
     */
    private final CategoryTabAdapter.CategorySelectListener categoryListener = new CategoryTabAdapter.CategorySelectListener() {
        @Override
        public void onCategorySelected(AIEffectCategory category) {
            int position = categories.indexOf(category);
            if (position < 0 || position >= categories.size()) {
                return;
            }
            binding.rvCategories.getLayoutManager().smoothScrollToPosition(binding.rvCategories, new RecyclerView.State(), position);
            if (position == 0) {
                ((CenterLayoutManager) binding.rvEffects.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                return;
            }
            int targetIndex = categoryEndIndexes.get(position - 1) + 1;
            ((CenterLayoutManager) binding.rvEffects.getLayoutManager()).scrollToPositionWithOffset(targetIndex, 0);
        }
    };

    private final EffectListAdapter.EffectSelectListener effectListener = new EffectListAdapter.EffectSelectListener() {
        // Debounce: a tap within 1000 ms of the last accepted tap is dropped, and the timestamp
        // changes only when a tap is accepted.
        long lastClickMs;

        @Override
        public void onEffectSelected(AIEffectBean effect, int position) {
            if (effect == null) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now - lastClickMs < 1000) {
                return;
            }
            lastClickMs = now;
            ToastUtils.cancelAll();
            applyEffectBean(MovePicAIEffectEditActivity.this, effect);
            if (effectAdapter != null) {
                effectAdapter.setSelectedPosition(position);
            }
        }

        @Override
        public void onStateChanged(boolean loading) {
            if (loading) {
                ToastUtils.cancelAll();
            }
        }
    };

    /**
     * Pauses playback and resolves the effect for the current position. Only if it differs from
     * the current selection does it record a ChangeEffectOp for undo and swap the effect in, with
     * detachEffect before the change and attachEffect after it. The new item gets the editor's
     * six-second duration. Playback restarts after 400 ms, and the loading overlay opened here
     * closes after 1000 ms, which keeps the showLoading count balanced.
     */
    static void applyEffectBean(MovePicAIEffectEditActivity activity, AIEffectBean effect) {
        if (activity.player == null) {
            ToastUtils.showToast(R.string.ERROR);
            return;
        }
        activity.pausePlayback();
        activity.showLoading(true);
        AIEffectItem selected = activity.movePicManager.resolveEffect(effect, activity.getCurrentPosUs());
        AIEffectItem previous = activity.movePicManager.getSelectedEffect();
        if (!Objects.equals(selected, previous)) {
            activity.editHistory.push(new ChangeEffectOp(previous, selected));
            activity.player.detachEffect();
            activity.movePicManager.setSelectedEffect(selected);
            if (selected != null) {
                activity.movePicManager.setItemDuration(selected.getId(), activity.durationUs);
                selected.setDuration(activity.durationUs);
            }
            activity.player.attachEffect();
            activity.updateVipViews();
        }

        ThreadUtils.postDelayed(() -> activity.playFrom(0, true), 400);
        ThreadUtils.postDelayed(() -> activity.showLoading(false), 1000);
    }

    /**
     * Changing mode first stops playback and seeks to the start position, so edits are made on a
     * still frame. Every mode button, the seek bar and the clear button are reset, and then only
     * the branch for the new mode turns its own controls back on. Brush size and speed share the
     * same seek bar.
     */
    private void setEditMode(int mode, boolean fromUser) {
        if (mode == editMode) {
            return;
        }
        if (player != null && player.isPlaying()) {
            pausePlayback();
            seekPlayer(getCurrentPosUs());
        }
        editMode = mode;

        binding.btnArrow.setSelected(false);
        binding.btnFreeze.setSelected(false);
        binding.btnAnchor.setSelected(false);
        binding.btnBrush.setSelected(false);
        binding.btnSpeed.setSelected(false);
        binding.seekBar.setVisibility(View.GONE);
        binding.btnClearFreeze.setVisibility(View.GONE);

        if (mode == EDIT_MODE_ARROW) {
            binding.btnArrow.setSelected(true);
            return;
        }

        if (mode == EDIT_MODE_FREEZE) {
            binding.btnFreeze.setSelected(true);
            binding.freezeModeIndicator.setSelected(true);
            binding.eraserModeIndicator.setSelected(false);
            binding.tvBrushMode.setText(R.string.btn_text_freeze);
            canvasView.setBrushMode(0);
            // Maps brush size to seek-bar progress over a 10 to 310 range: size 10 gives 0, 160
            // gives 50 and 310 gives 100.
            binding.seekBar.setProgress((int) (((canvasView.getBrushSize() - 10.0f) / 300.0f) * 100.0f));
            binding.seekBar.setVisibility(View.VISIBLE);
            // The clear button appears only once a usable subject mask exists.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                binding.btnClearFreeze.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (mode == EDIT_MODE_ERASER) {
            binding.btnFreeze.setSelected(true);
            binding.freezeModeIndicator.setSelected(false);
            binding.eraserModeIndicator.setSelected(true);
            binding.tvBrushMode.setText(R.string.btn_text_eraser);
            canvasView.setBrushMode(1);
            binding.seekBar.setProgress((int) (((canvasView.getBrushSize() - 10.0f) / 300.0f) * 100.0f));
            binding.seekBar.setVisibility(View.VISIBLE);
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                binding.btnClearFreeze.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (mode == EDIT_MODE_ANCHOR) {
            binding.btnAnchor.setSelected(true);
            return;
        }

        if (mode == EDIT_MODE_BRUSH) {
            binding.btnBrush.setSelected(true);
            return;
        }

        if (mode == EDIT_MODE_SPEED) {
            binding.btnSpeed.setSelected(true);
            // In speed mode the seek bar shows the manager's current speed, converted by
            // progressFromScale.
            binding.seekBar.setProgress(progressFromScale(movePicManager.getSpeed()));
            binding.seekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Piecewise speed curve. Progress 0 to 50 maps linearly to 0.5x through 1.0x; above 50 the
     * speed is twice the fraction, so 51 gives 1.02x and 100 gives 2.0x.
     */
    static float progressToScale(int progress) {
        if (progress > 50) {
            return (progress / 100.0f) * 2.0f;
        }
        return 0.5f + (progress / 100.0f);
    }

    /**
     * Inverse of progressToScale: 1.0 gives 50, 2.0 gives 100 and 0.75 gives 25. The int cast
     * truncates, so 1.015 gives 50.
     */
    final int progressFromScale(float scale) {
        if (scale >= 1.0f) {
            return (int) ((scale / 2.0f) * 100.0f);
        }
        return (int) ((scale - 0.5f) * 100.0f);
    }

    /**
     * The edit tab puts touchView in mode 1 and enters arrow mode; the style tab uses mode 0 and
     * hides the editors. editMode persists across tab changes, so setEditMode returns early if
     * arrow mode was already active.
     */
    private void selectTab(int tab, boolean fromUser) {
        if (tab == selectedTab) {
            return;
        }
        if (player != null && player.isPlaying()) {
            pausePlayback();
            seekPlayer(getCurrentPosUs());
        }
        selectedTab = tab;
        if (tab == TAB_EDIT) {
            binding.btnTabEdit.setSelected(true);
            binding.btnTabStyle.setSelected(false);
            binding.editPanel.setVisibility(View.VISIBLE);
            binding.stylePanel.setVisibility(View.GONE);
            binding.btnTutorial.setVisibility(View.VISIBLE);
            binding.touchView.setMode(1);
            setEditMode(EDIT_MODE_ARROW, fromUser);
            setEditorVisible(true);
        } else if (tab == TAB_STYLE) {
            binding.btnTabStyle.setSelected(true);
            binding.btnTabEdit.setSelected(false);
            binding.stylePanel.setVisibility(View.VISIBLE);
            binding.editPanel.setVisibility(View.GONE);
            binding.btnTutorial.setVisibility(View.GONE);
            binding.touchView.setMode(0);
            setEditorVisible(false);
        }
    }

    /**
     * Returns the category that holds a flat effect position by testing each range (previous end,
     * end]. With ends [2, 6, 8], position 5 falls in (2, 6] and gives 1. A position outside every
     * range, or an empty end list, gives 0.
     */
    static int findCategoryIndex(MovePicAIEffectEditActivity activity, int position) {
        int categoryIndex = 0;
        for (int i = 0; i < activity.categoryEndIndexes.size(); i++) {
            int endIndex = activity.categoryEndIndexes.get(i);
            int startExclusive = i == 0 ? -1 : activity.categoryEndIndexes.get(i - 1);
            if (position > startExclusive && position <= endIndex) {
                categoryIndex = i;
                break;
            }
        }
        return categoryIndex;
    }

    /**
     * Returns startTimeUs while initializing and 0 afterwards. onCreate sets startTimeUs to 0, so
     * both cases give the start of the clip.
     */
    private long getCurrentPosUs() {
        return initializing ? startTimeUs : 0;
    }

    /**
     * Play always restarts from the beginning rather than resuming from the paused position.
     */
    private void togglePlay() {
        if (player != null) {
            if (player.isPlaying()) {
                pausePlayback();
            } else {
                playFrom(0, true);
            }
        }
    }

    /**
     * The play button state and the hidden editors change at once, but the player starts only
     * after runAfterPendingSave has flushed freeze strokes, so playback shows the latest mask. The
     * player is checked again inside the action because it may have been released or started while
     * the flush ran.
     */
    private void playFrom(long startUs, boolean autoRepeat) {
        long endUs = initializing ? trimEndUs : fullEndUs;
        Log.e(TAG, "play: startTime = " + startUs + ", endTime = " + endUs);
        binding.btnPlay.setSelected(true);
        setEditorVisible(false);
        runAfterPendingSave(() -> {
            if (player == null || player.isPlaying()) {
                return;
            }
            player.playRange(startUs, endUs);
        });
    }

    public void pausePlayback() {
        binding.btnPlay.setSelected(false);
        // The editors reappear only while the edit tab is showing.
        setEditorVisible(selectedTab == TAB_EDIT);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * If creating the thread throws OutOfMemoryError, the activity finishes. Otherwise the preview
     * bitmap is decoded on that thread with its pixel count capped at 1920 x 1080, and the outcome
     * reaches onPreviewLoaded on the main thread. The loading overlay opened here is closed by
     * onPreviewLoaded on failure or by refreshPreviewViews on success.
     */
    private void initPlayerThread() {
        try {
            HandlerThread workThread = new HandlerThread("movePicHandlerThread");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        } catch (OutOfMemoryError e) {
            ToastUtils.showText("Out of memory!");
            finish();
            return;
        }
        showLoading(true);
        ResultCallback<Boolean> callback = this::onPreviewLoaded;
        if (workHandler == null) {
            return;
        }
        workHandler.post(() -> {
            if (staticImageInfo != null) {
                // The cap is the smaller of the image's own pixel count and 1920 x 1080, so small
                // images are decoded at full size.
                previewBitmap = BitmapUtil.decodeFileLimit(
                        staticImageInfo.filePath,
                        Math.min(staticImageInfo.width * staticImageInfo.height, 1920 * 1080)
                );
            }
            // A missing bitmap, or one with zero width or zero height, counts as failure.
            if (previewBitmap == null || previewBitmap.getWidth() == 0 || previewBitmap.getHeight() == 0) {
                runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                });
            } else {
                runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                });
            }
        });
    }

    /**
     * On failure, or when the activity is already finishing, it releases the loading count and
     * leaves with a result. On success the refresh is posted to canvasView so it runs after that
     * view has been laid out.
     */
    public void onPreviewLoaded(Boolean loaded) {
        if (!loaded || isDestroyed() || isFinishing()) {
            showLoading(false);
            ToastUtils.showText("File is empty!");
            finishWithResult();
            return;
        }
        if (canvasView == null) {
            showLoading(false);
            finishWithResult();
            return;
        }
        canvasView.post(this::refreshPreviewViews);
    }

    /**
     * Last step of preview loading; it closes the overlay opened in initPlayerThread.
     */
    public void refreshPreviewViews() {
        arrowView.refresh();
        arrowView.invalidate();
        anchorView.invalidate();
        canvasView.reset();
        canvasView.invalidate();
        showLoading(false);
    }

    // Nested calls are counted; the overlay hides only when every caller has released it.
    final void showLoading(boolean show) {
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
            // The animation is loaded once and reused for every later overlay.
            AnimHelper.cache(loadingAnimation);
        }
        if (show) {
            loadingCount.incrementAndGet();
            // The overlay and its animation start only when it changes to visible; later calls
            // only add to the count.
            if (binding.loadingLayout.getVisibility() != View.VISIBLE) {
                binding.loadingLayout.setVisibility(View.VISIBLE);
                binding.ivLoading.startAnimation(loadingAnimation);
            }
        } else if (loadingCount.decrementAndGet() == 0) {
            binding.ivLoading.clearAnimation();
            binding.loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The preview size is computed in a post so previewArea has already been measured. A new
     * player is built on the shared data manager and bound to editActions so undo and redo can
     * drive it; restartPreview calls this again after a release.
     */
    private void startPlayer() {
        binding.previewArea.post(this::layoutPreviewSize);
        player = new MovePicPlayer(binding.playerView, movePicManager);
        player.setPlaybackListener(playbackListener);
        editActions.bind(player);
        binding.playerView.setVisibility(View.VISIBLE);
        binding.editContainer.post(() -> {
            if (player != null) {
                player.refresh();
            }
        });
    }

    /**
     * Fits the edit container inside previewArea at the image's aspect ratio. With a 1080 x 1200
     * area and ratio 1.0, 0.9 is not above 1.0, so the height becomes 1080. With ratio 0.5, the
     * width becomes 600 and the height stays 1200. The resulting rectangle goes to the data
     * manager and, after a post, to the canvas.
     */
    public void layoutPreviewSize() {
        double ratio = staticImageInfo.aspect;
        int width = binding.previewArea.getWidth();
        int height = binding.previewArea.getHeight();
        if (width * 1.0f / height > ratio) {
            width = (int) (height * ratio);
        } else {
            height = (int) (width / ratio);
        }
        ViewGroup.LayoutParams params = binding.editContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        binding.editContainer.setLayoutParams(params);
        canvasRect = new CropRect(0, 0, width, height);
        movePicManager.setCanvasRect(canvasRect);
        if (canvasView != null) {
            CropRect rect = new CropRect(0.0f, 0.0f, width, height);
            canvasView.post(() -> canvasView.setCanvasRect(rect));
        }
    }

    /**
     * Player callbacks may arrive off the main thread, so UI work here is posted with
     * runOnUiThread.
     */
    private final PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onPlayProgress(long playbackPosUs, long playbackDurationUs) {
            runOnUiThread(() -> {
                pausePlayback();
                seekPlayer(getCurrentPosUs());
            });
        }

        @Override
        public void onSeekProgress(long seekPosUs) {
            Log.e(TAG, "onPlayProgressChanged: " + seekPosUs);
        }
    };

    public void seekPlayer(long positionUs) {
        if (player != null) {
            player.seekTo(positionUs);
        }
    }

    /**
     * Set on each down event to whether it landed inside the canvas; this handler ignores move and
     * up events.
     */
    private boolean pointerInside;

    MotionHandleInter canvasTouchHandler = new MotionHandleInter() {
        @Override
        public void onDown(PointF point, MotionEvent event, boolean insideCanvas, boolean insideCanvas2) {
            pointerInside = insideCanvas;
        }

        @Override
        public void onMove(PointF point, MotionEvent event, boolean insideCanvas) {
        }

        @Override
        public void onUp(PointF point, MotionEvent event) {
        }
    };

    /**
     * In brush mode, dragging removes the arrows and anchors under the finger, on every move and
     * again on lift.
     */
    MotionHandleInter brushTouchHandler = new MotionHandleInter() {
        @Override
        public void onMove(PointF point, MotionEvent event, boolean insideCanvas) {
            eraseNear(MovePicAIEffectEditActivity.this, point);
        }

        @Override
        public void onUp(PointF point, MotionEvent event) {
            eraseNear(MovePicAIEffectEditActivity.this, point);
        }

        @Override
        public void onDown(PointF point, MotionEvent event, boolean insideCanvas, boolean insideCanvas2) {
        }
    };

    /**
     * Snapshots the anchor list before adding to it so undo can restore it, then mirrors the new
     * list into the data manager.
     */
    AnchorEditView.AnchorAddListener anchorAddListener = new AnchorEditView.AnchorAddListener() {
        @Override
        public void onAnchorAdded(float x, float y) {
            List<PointF> before = new ArrayList<>(anchorPoints);
            anchorPoints.add(new PointF(x, y));
            movePicManager.setAnchorPoints(anchorPoints);
            editHistory.push(new AddAnchorOp(before, anchorPoints));
        }
    };

    // Removes arrows and anchors lying near the touched point.
    static void eraseNear(MovePicAIEffectEditActivity activity, PointF pointF) {
        if (pointF == null) {
            return;
        }
        float curX = pointF.x;
        float curY = pointF.y;
        // Coordinates are truncated to whole pixels before hit-testing.
        Point point = new Point((int) curX, (int) curY);
        // These snapshots, taken before anything is removed, become the undo state of the
        // DoDeleteOp.
        List<ArrowPath> arrowBefore = new ArrayList<>(activity.arrowPaths);
        List<PointF> anchorBefore = new ArrayList<>(activity.anchorPoints);
        List<ArrowPath> deletedArrows = new ArrayList<>(5);
        // The loops run from the end, so removing by index does not shift entries that have not
        // been visited yet.
        for (int i = activity.arrowPaths.size() - 1; i >= 0; i--) {
            ArrowPath arrowPath = activity.arrowPaths.get(i);
            if (arrowPath.nearPoint(point, activity.arrowView.getScaleX())) {
                deletedArrows.add(arrowPath);
                activity.arrowPaths.remove(i);
            }
        }
        List<PointF> deletedAnchors = new ArrayList<>(5);
        for (int i = activity.anchorPoints.size() - 1; i >= 0; i--) {
            PointF anchor = activity.anchorPoints.get(i);
            // An anchor is removed when it lies closer than 40 divided by the view scale, so the
            // touch radius stays the same on screen: at scale 2 the radius is 20 image units.
            boolean near = Math.sqrt(Math.pow(anchor.x - point.x, 2.0d) + Math.pow(anchor.y - point.y, 2.0d)) < 40.0f / activity.anchorView.getScaleX();
            if (near) {
                deletedAnchors.add(anchor);
                activity.anchorPoints.remove(i);
            }
        }
        // Views and the data manager are updated only for the lists that changed, and one history
        // entry covers both. A stroke that hits nothing records no history.
        if (!deletedArrows.isEmpty() || !deletedAnchors.isEmpty()) {
            if (!deletedArrows.isEmpty()) {
                activity.arrowView.setArrowPaths(activity.arrowPaths);
                activity.arrowView.refresh();
                activity.arrowView.invalidate();
                activity.movePicManager.setArrowPaths(activity.arrowPaths);
            }
            if (!deletedAnchors.isEmpty()) {
                activity.anchorView.setAnchors(activity.anchorPoints);
                activity.anchorView.invalidate();
                activity.movePicManager.setAnchorPoints(activity.anchorPoints);
            }
            activity.editHistory.push(new DoDeleteOp(arrowBefore, anchorBefore, activity.arrowPaths, activity.anchorPoints));
        }
    }

    /**
     * Arrow paths use the same snapshot-then-mirror pattern as anchors.
     */
    ArrowEditView.ArrowAddListener arrowAddListener = new ArrowEditView.ArrowAddListener() {
        @Override
        public void onArrowAdded(ArrowPath path) {
            List<ArrowPath> before = new ArrayList<>(arrowPaths);
            arrowPaths.add(path);
            movePicManager.setArrowPaths(arrowPaths);
            editHistory.push(new AddPathOp(before, arrowPaths));
        }
    };

    /**
     * Marks the manager dirty so the next runAfterPendingSave re-reads freeze data from the
     * canvas. A stroke does not change the freeze mode, so the op receives the same mode twice.
     */
    MovePicCanvasView.FreezeAddListener freezeAddListener = new MovePicCanvasView.FreezeAddListener() {
        @Override
        public void onFreezeAdded(List<TouchPointF> path, int mode) {
            movePicManager.setDirty(true);
            List<List<TouchPointF>> before = new ArrayList<>(freezePaths);
            freezePaths.add(path);
            movePicManager.setFreezePaths(freezePaths);
            editHistory.push(new ChangeFreezeOp(before, freezePaths, movePicManager.getFreezeMode(), movePicManager.getFreezeMode()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MovePicEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);

        movePicManager = MovePicDataManager.getInstance();
        boolean ready = false;
        // Metadata of the source image. A width or height that is not positive means the image
        // could not be read, and the activity closes with an error toast.
        staticImageInfo = new MediaMetadata(com.prilaren.media.MediaType.STATIC_IMAGE, movePicManager.getSourcePath(), movePicManager.getSourcePath(), 0);
        if (staticImageInfo.width > 0 && staticImageInfo.height > 0) {
            aspectRatio = staticImageInfo.aspect;
            // The output length is fixed at six seconds regardless of the source.
            durationUs = 6000000L;
            fullEndUs = 6000000L;
            startTimeUs = 0L;
            trimEndUs = durationUs;
            ready = true;
        }
        if (!ready) {
            finish();
            ToastUtils.showToast(R.string.ERROR);
            return;
        }

        if (BillingManager2.canUseFeatures()) {
            binding.btnGetPro.setVisibility(View.GONE);
        } else {
            binding.btnGetPro.setVisibility(View.VISIBLE);
        }

        categories = new ArrayList<>();
        categories.addAll(AIEffectConfig.getAiEffectCategoryList());
        categoryAdapter = new CategoryTabAdapter(this, categoryListener);
        categoryLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.rvCategories.setLayoutManager(categoryLayoutManager);
        binding.rvCategories.setAdapter(categoryAdapter);
        categoryAdapter.setData(categories);

        // Flattens every category's effects into one list for the horizontal effect strip,
        // recording where each category ends so tabs and list positions can be mapped in both
        // directions.
        effectBeans = new ArrayList<>();
        categoryEndIndexes = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                AIEffectCategory category = categories.get(i);
                effectBeans.addAll(category.getData());
                categoryEndIndexes.add(effectBeans.size() - 1);
            }
        }

        effectAdapter = new EffectListAdapter(this, effectListener);
        effectAdapter.setData(effectBeans);
        effectLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.rvEffects.setAdapter(effectAdapter);
        binding.rvEffects.setLayoutManager(effectLayoutManager);
        binding.rvEffects.addItemDecoration(new EffectListAdapter.EffectItemDecoration(
                DisplayUtils.dp2px(2.5f),
                DisplayUtils.dp2px(3.0f),
                DisplayUtils.dp2px(15.0f)
        ));
        binding.rvEffects.addOnScrollListener(new CategoryScrollListener(this));

        // Scrolls so the restored effect appears with up to three items before it; positions 3 or
        // lower are left unscrolled.
        String effectName = movePicManager.getEffectBean() == null ? null : movePicManager.getEffectBean().getName();
        int itemPos = effectAdapter.findPosition(effectName);
        if (itemPos > 3) {
            binding.rvEffects.scrollToPosition(itemPos - 3);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Editor views stack in the order they are added, with the canvas at the bottom and the
        // anchors on top, and all of them fill the edit container.
        canvasView = new MovePicCanvasView(this);
        canvasView.setListener(freezeAddListener);
        // The local lists and the views start from the data already in the manager, such as a
        // restored draft.
        freezePaths.addAll(movePicManager.getFreezePaths());
        canvasView.loadFreezes(movePicManager.getFreezePaths());
        canvasView.reset();
        canvasView.setFreezeMode(movePicManager.getFreezeMode());
        binding.editContainer.addView(canvasView, params);

        brushView = new BrushEditView(this);
        binding.editContainer.addView(brushView, params);

        arrowView = new ArrowEditView(this);
        arrowView.setListener(arrowAddListener);
        arrowPaths.addAll(movePicManager.getArrowPaths());
        arrowView.setArrowPaths(movePicManager.getArrowPaths());
        arrowView.refresh();
        binding.editContainer.addView(arrowView, params);

        anchorView = new AnchorEditView(this);
        anchorView.setListener(anchorAddListener);
        anchorPoints.addAll(movePicManager.getAnchorPoints());
        anchorView.setAnchors(movePicManager.getAnchorPoints());
        binding.editContainer.addView(anchorView, params);

        canvasView.touchHandler = canvasTouchHandler;
        brushView.touchHandler = brushTouchHandler;
        anchorView.touchHandler = canvasTouchHandler;

        // The editor views are disabled because touches come through touchView, which maps them
        // and forwards them according to the edit mode.
        canvasView.setEnabled(false);
        brushView.setEnabled(false);
        arrowView.setEnabled(false);
        anchorView.setEnabled(false);

        binding.touchView.setTouchListener(event -> {
            // More than two pointers are ignored. Two pointers only cancel an active freeze or
            // eraser stroke and are not forwarded to any editor.
            if (event.getPointerCount() > 2) {
                return;
            }
            pausePlayback();
            if (event.getPointerCount() == 2) {
                if (editMode == EDIT_MODE_FREEZE || editMode == EDIT_MODE_ERASER) {
                    canvasView.cancelStroke();
                }
                return;
            }
            MotionEvent dup = MotionEvent.obtain(event);
            // Map the touch into the unscaled, untranslated coordinates of the edit views.
            float curX = dup.getX();
            float curY = dup.getY();
            float viewX = curX - arrowView.getLeft();
            float viewY = curY - arrowView.getTop();
            float[] basePoint = new float[2];
            // Undoes the view's scaling around its centre and its translation. For a 1000 x 1000
            // view at left 0 and top 0, with no translation and scale 2, a touch at (0, 0) becomes
            // -500, then 500 after adding the scaled half-size, then 250 after dividing by the
            // scale.
            basePoint[0] = viewX - (arrowView.getWidth() / 2.0f);
            basePoint[1] = viewY - (arrowView.getHeight() / 2.0f);
            basePoint[0] = basePoint[0] - arrowView.getTranslationX();
            basePoint[1] = basePoint[1] - arrowView.getTranslationY();
            basePoint[0] = basePoint[0] + ((arrowView.getWidth() * arrowView.getScaleX()) / 2.0f);
            basePoint[1] = basePoint[1] + ((arrowView.getHeight() * arrowView.getScaleY()) / 2.0f);
            basePoint[0] = basePoint[0] / arrowView.getScaleX();
            basePoint[1] = basePoint[1] / arrowView.getScaleY();
            // Only the view for the current mode receives the event; speed mode and no mode drop
            // it.
            if (editMode == EDIT_MODE_ARROW) {
                arrowView.onTouch(dup, basePoint[0], basePoint[1]);
            } else if (editMode == EDIT_MODE_FREEZE || editMode == EDIT_MODE_ERASER) {
                canvasView.onTouch(dup, basePoint[0], basePoint[1]);
            } else if (editMode == EDIT_MODE_ANCHOR) {
                anchorView.onTouch(dup, basePoint[0], basePoint[1]);
            } else if (editMode == EDIT_MODE_BRUSH) {
                brushView.onTouch(dup, basePoint[0], basePoint[1]);
            }
        });

        // Consumes taps so controls under the loading overlay cannot be pressed while it is
        // showing.
        binding.loadingLayout.setOnClickListener(v -> {
        });

        binding.btnBack.setOnClickListener(v -> {
            if (!FileUtils.canClick()) {
                return;
            }
            handleBackAction();
        });

        binding.btnSave.setOnClickListener(v -> {
            if (!FileUtils.canClick()) {
                return;
            }
            onExportClicked();
        });

        // The selected state set by updateHistoryButtons acts as the enabled flag for undo and
        // redo.
        binding.btnUndo.setOnClickListener(v -> {
            if (binding.btnUndo.isSelected()) {
                pausePlayback();
                editHistory.undo();
            }
        });

        binding.btnRedo.setOnClickListener(v -> {
            if (binding.btnRedo.isSelected()) {
                pausePlayback();
                editHistory.redo();
            }
        });

        binding.btnPlay.setOnClickListener(v -> {
            if (!FileUtils.canClick()) {
                return;
            }
            togglePlay();
        });

        binding.btnTutorial.setOnClickListener(v -> {
            if (!FileUtils.canClick()) {
                return;
            }
            pausePlayback();
            showTutorialOrCopy();
        });

        binding.btnTabEdit.setOnClickListener(v -> selectTab(TAB_EDIT, true));
        binding.btnTabStyle.setOnClickListener(v -> selectTab(TAB_STYLE, true));

        binding.btnArrow.setOnClickListener(v -> setEditMode(EDIT_MODE_ARROW, true));
        // A second tap on the freeze button switches to the eraser; from eraser mode the button
        // returns to freeze.
        binding.btnFreeze.setOnClickListener(v -> {
            if (editMode == EDIT_MODE_FREEZE) {
                setEditMode(EDIT_MODE_ERASER, true);
                return;
            }
            setEditMode(EDIT_MODE_FREEZE, true);
        });
        binding.btnAnchor.setOnClickListener(v -> setEditMode(EDIT_MODE_ANCHOR, true));
        binding.btnBrush.setOnClickListener(v -> setEditMode(EDIT_MODE_BRUSH, true));
        binding.btnSpeed.setOnClickListener(v -> setEditMode(EDIT_MODE_SPEED, true));

        // Clearing replaces all freeze strokes with a whole-image mode: 1 from freeze mode, 2 from
        // eraser mode. The history op is pushed before the local list is cleared, and then the
        // canvas is reset to the new mode.
        binding.btnClearFreeze.setOnClickListener(v -> {
            pausePlayback();
            if (editMode == EDIT_MODE_FREEZE || editMode == EDIT_MODE_ERASER) {
                int before = movePicManager.getFreezeMode();
                int newMode = editMode == EDIT_MODE_FREEZE ? 1 : 2;
                movePicManager.setDirty(true);
                movePicManager.setFreezePaths(new ArrayList<>());
                movePicManager.setFreezeMode(newMode);
                editHistory.push(new ChangeFreezeOp(freezePaths, new ArrayList<>(), before, newMode));
                freezePaths.clear();
                canvasView.clearFreeze();
                canvasView.setFreezeMode(newMode);
                canvasView.invalidate();
            }
        });

        // If features were unlocked in the meantime, only the pro tip is refreshed; otherwise the
        // purchase screen opens with argument 11.
        binding.btnUnlockPro.setOnClickListener(v -> {
            pausePlayback();
            if (BillingManager2.canUseFeatures()) {
                updateVipViews();
            } else {
                VipActivity.start(this, 11);
            }
        });
        binding.btnGetPro.setOnClickListener(v -> {
            pausePlayback();
            if (BillingManager2.canUseFeatures()) {
                updateVipViews();
            } else {
                VipActivity.start(this, 11);
            }
        });

        binding.touchView.setGestureCallback(new DoubleTapCallback(this));
        binding.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        // History is built on EditActions, which applies undo and redo to the manager and, once
        // startPlayer has bound it, to the player.
        editActions = new EditActions(this, movePicManager);
        editHistory = new EditHistoryManager(editActions);
        editHistory.setListener(new HistoryListener(this));

        // Sets up the timeline and resolves the effect saved in the manager, giving it the
        // six-second duration, before the player is created.
        movePicManager.setup(0, staticImageInfo.durationS, staticImageInfo);
        AIEffectItem selectedEffect = movePicManager.resolveEffect(movePicManager.getEffectBean(), getCurrentPosUs());
        movePicManager.setSelectedEffect(selectedEffect);
        if (selectedEffect != null) {
            movePicManager.setItemDuration(selectedEffect.getId(), durationUs);
            selectedEffect.setDuration(durationUs);
        }
        updateVipViews();

        // If player setup fails, the activity finishes with a result; selectTab still runs so the
        // panels are consistent while it closes.
        try {
            initPlayerThread();
            startPlayer();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ToastUtils.showText(e.getMessage());
            finishWithResult();
            selectTab(TAB_STYLE, false);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText("Failed to initialize player.");
            finishWithResult();
            selectTab(TAB_STYLE, false);
            return;
        }

        // From here on, getCurrentPosUs returns 0 and playback uses fullEndUs. The loading count
        // raised here is released by the cleanup at the end of runCutoutSegment.
        initializing = false;
        cutoutDone[0] = false;
        cutoutReady[0] = false;
        timer = new Timer();
        showLoading(true);
        ThreadUtils.executeNamed("AIEffect_cutout", this::runCutoutSegment);
        selectTab(TAB_STYLE, false);
    }

    // Runs the segmentation model on the source image to build the subject mask.
    public void runCutoutSegment() {
        // Schedules CutoutTimerTask after 3100 ms on the timer created in onCreate.
        timer.schedule(new CutoutTimerTask(this), 3100);
        // Native model handle; 0 means no model was created, which the finally block checks.
        long modelId = 0;
        try {
            String modelPath = AssetHelper.getFullPath("cutout/model/c06f6eb209e1599d.dat");
            modelId = SegmentHelper.nativeCreateSegModel(202, EncryptShaderUtil.instance.getBinFromFullPath(modelPath));
            // Decoded again here rather than reusing previewBitmap, with the same 1920 x 1080
            // pixel cap.
            Bitmap previewBmp = BitmapUtil.decodeFileLimit(
                    staticImageInfo.filePath,
                    Math.min(staticImageInfo.width * staticImageInfo.height, 1920 * 1080)
            );
            ByteBuffer srcBuffer = ImageUtils.toBuffer(previewBmp);
            // Segmentation output is a fixed 224 x 224 mask. The first native call fills a buffer
            // with one byte per pixel plus a four-value region; the second renders the mask into
            // an ARGB bitmap.
            int outputSize = 224;
            ByteBuffer maskBuffer = ByteBuffer.allocateDirect(outputSize * outputSize).order(ByteOrder.nativeOrder());
            int[] region = new int[4];
            SegmentHelper.nativeApplySegModel3(modelId, srcBuffer.array(), previewBmp.getWidth(), previewBmp.getHeight(),
                    PixelFormat.PIXEL_RGBA.getId(), maskBuffer, outputSize, outputSize, region);

            Bitmap maskOut = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
            int[] maskRegion = new int[4];
            SegmentHelper.nativeApplySegModel(modelId, srcBuffer.array(), previewBmp.getWidth(), previewBmp.getHeight(),
                    PixelFormat.PIXEL_RGBA.getId(), maskOut, outputSize, outputSize, maskRegion, true);
            cutoutReady[0] = true;

            // The mask is installed in SegmentCache and kept only if the cleanup has not already
            // run.
            if (!cutoutDone[0]) {
                SegmentCache.getInstance().setEnabled(true);
                SegmentCache.getInstance().setBuffer(maskBuffer);
                SegmentCache.getInstance().setRegion(region);
                maskBitmap = maskOut.extractAlpha();
            }

            // extractAlpha returns a separate bitmap, so the ARGB output is recycled whenever it
            // is not the kept mask.
            if (maskBitmap != maskOut) {
                BitmapUtil.recycleBitmap(maskOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The native model is destroyed even when segmentation threw.
            if (modelId != 0) {
                SegmentHelper.nativeDestroySegModel(modelId);
            }
            // Posted to the main thread in every outcome, including exceptions, so the loading
            // count from onCreate is always released. cutoutDone makes the body run only once. It
            // hands the mask to the canvas, which is null if segmentation failed before
            // extraction, and marks the manager dirty so freeze data is rebuilt on the next flush.
            Runnable cleanup = () -> {
                if (!cutoutDone[0]) {
                    cutoutDone[0] = true;
                    showLoading(false);
                    if (player != null) {
                        player.refresh();
                    }
                    if (canvasView != null) {
                        canvasView.post(() -> {
                            canvasView.setMaskBitmap(maskBitmap);
                            movePicManager.setDirty(true);
                            canvasView.invalidate();
                        });
                    }
                    ToastUtils.cancelAll();
                } else {
                    ToastUtils.cancelAll();
                }
            };
            ThreadUtils.post(cleanup);
        }
    }

    /**
     * Releases the player off the main thread first, then clears SegmentCache and returns
     * RESULT_OK with a close_move_pic_ac extra of 1001 to the activity that launched this one.
     */
    final void finishWithResult() {
        releasePlayerThen(() -> {
            SegmentCache.getInstance().clear();
            Intent intent = new Intent();
            intent.putExtra("close_move_pic_ac", 1001);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Flushes pending edits, then asks for confirmation only when the history has unsaved changes
     * and a draft exists to save into; otherwise it leaves directly. onBackPressed runs the same
     * flow.
     */
    private void handleBackAction() {
        EventTracker.logEvent("动效生成器_返回", "1.3", false);
        pausePlayback();
        runAfterPendingSave(() -> {
            if (editHistory.hasUnsavedChanges() && movePicManager.getDraft() != null) {
                ExitConfirmDialog dialog = new ExitConfirmDialog(this);
                dialog.setListener(new ExitConfirmListener(this));
                dialog.show();
            } else {
                finishWithResult();
            }
        });
    }

    /**
     * Runs the action at once when nothing is pending. Otherwise, on a worker thread, it commits
     * the manager's pending edits and, if the manager is dirty, copies the canvas freeze data into
     * it; then, back on the main thread, it closes the overlay and runs the action. The action can
     * therefore rely on the manager being current.
     */
    private void runAfterPendingSave(Runnable action) {
        if (!movePicManager.isDirty() && !movePicManager.hasPendingEdits()) {
            action.run();
            return;
        }
        showLoading(true);
        ThreadUtils.execute(() -> {
            if (movePicManager.hasPendingEdits()) {
                movePicManager.commitPending();
                // Each flag is cleared after its work, so a later flush skips work already done.
                movePicManager.setPending(false);
            }
            if (movePicManager.isDirty()) {
                movePicManager.setFreezeData(canvasView.getFreezeData(false));
                movePicManager.setDirty(false);
            }
            ThreadUtils.post(() -> {
                showLoading(false);
                action.run();
            });
        });
    }

    /**
     * After the flush, a pro effect without paid access opens the purchase screen instead of
     * exporting. Otherwise the player is released first, and the export starts only if the
     * activity is still alive.
     */
    private void onExportClicked() {
        EventTracker.logEvent("动效生成器_保存", "1.3", false);
        pausePlayback();
        runAfterPendingSave(() -> {
            if (isProEffectSelected()) {
                VipActivity.start(this, 11);
                return;
            }
            ThreadUtils.execute(() -> {
                int exportId = ImageUtils.nextId();
                releasePlayerThen(() -> {
                    if (!isFinishing() && !isDestroyed()) {
                        exportVideo(exportId, true, new SaveCompleteCallback(this));
                    }
                });
            });
        });
    }

    /**
     * Duration is the end bound minus the start, normally 6,000,000 microseconds. Clips of 800 ms
     * or less use bit-rate value 60 instead of 40. Output goes to the export folder under the
     * draft's export name, or under a fixed name when there is no draft. If the file cannot be
     * created, or the frame is larger than the GPU's maximum texture size, onError is reported and
     * nothing is exported.
     */
    private void exportVideo(int exportId, boolean createNew, ExportListener listener) {
        long endUs = initializing ? trimEndUs : fullEndUs;
        long durationUs = endUs - getCurrentPosUs();
        int bitRate = 40;
        if (durationUs <= TimeUnit.MILLISECONDS.toMicros(800)) {
            bitRate = 60;
        }

        String path = getExportDir() + (movePicManager.getDraft() != null
                ? movePicManager.getDraft().getMovePicEffectExportName()
                : "UniDream_move_pic_effect.mp4");
        try {
            BitmapUtil.ensureFile(path);
        } catch (Exception e) {
            Log.e(TAG, "exportVideo: ", e);
            ToastUtils.showText("An occasional error occurs. Please export it again.");
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        ExportConfig config = ExportConfig.ExportConfigFactory.fromLevel(8, aspectRatio,
                path, false, "", "", durationUs, bitRate, false);

        int maxSize = GlUtil.getMaxTextureSize(false);
        if (config.vWidth > maxSize || config.vHeight > maxSize) {
            ToastUtils.showToast(R.string.ERROR);
            Log.e(TAG, "onDone: 超出最大纹理大小限制");
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        BillingManager2.canUseFeatures();

        RectF rect = new RectF();
        MovePicExporter exporter = new MovePicExporter(movePicManager, false, rect);
        // The dialog is held in a one-element array so the cancel lambda can reach it. It exists
        // only when createNew is true, and cancelling stops an export that has not finished.
        final ExportProgressDialog[] progressDialog = new ExportProgressDialog[1];
        if (createNew) {
            progressDialog[0] = new ExportProgressDialog(this);
            progressDialog[0].setOnCancel(() -> {
                progressDialog[0].dismiss();
                if (!exporter.isFinished()) {
                    exporter.cancel();
                }
            });
            progressDialog[0].show();
        }

        exporter.export(config, new com.prilaren.vavcomposition.export.ExportListener() {
            long lastReportMs;

            @Override
            public void onExportProgress(long curUs, long totalUs) {
                if (listener != null) {
                    listener.onProgress(curUs, totalUs);
                }
                Log.e(TAG, "onProgressed: curUs: " + curUs + "  totalUs: " + totalUs);
                // UI updates are throttled to one every 40 ms, while listener.onProgress receives
                // every report.
                long now = System.currentTimeMillis();
                if (now - lastReportMs > 40) {
                    runOnUiThread(() -> {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        // Percentage of the total. Values below 15 are raised by one, so 0 shows 1
                        // and 14 shows 15.
                        int progress = (int) (((curUs * 1.0f) / totalUs) * 100.0f);
                        if (progress < 15) {
                            progress++;
                        }
                        if (progressDialog[0] != null) {
                            progressDialog[0].setProgress(progress);
                        }
                    });
                    lastReportMs = now;
                }
            }

            @Override
            public void onExportFinished(ExportConfig finishedConfig, ExportResult status, Uri uri) {
                runOnUiThread(() -> {
                    // The exporter is released before the lifecycle check, so it is freed even
                    // when the activity is closing.
                    exporter.release();
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (progressDialog[0] != null) {
                        progressDialog[0].dismiss();
                    }
                    // Anything other than success or cancel is an error. The exporter is released
                    // in every case.
                    if (status.code == ExportResult.SUCCESS) {
                        ToastUtils.cancelAll();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else if (status.code == ExportResult.CANCELLED) {
                        ToastUtils.cancelAll();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the current selection, anchors, arrows, freeze paths, speed and freeze mode into the
     * draft's params, with each list copied so later list changes do not alter it. Draft files are
     * written on a worker thread, and the history's dirty flag is cleared.
     */
    final void saveDraft(AiDreamDraft draft) {
        AIEffectItem selected = movePicManager.getSelectedEffect();
        EffectMovePicParams params = new EffectMovePicParams();
        // The effect is stored by looking its name up in the config, so the saved bean is the one
        // from the effect list.
        params.aiEffectBean = AIEffectConfig.getAIEffectByName(selected == null ? null : selected.name);
        params.anchorPoints = new ArrayList<>(movePicManager.getAnchorPoints());
        params.arrowPathList = new ArrayList<>(movePicManager.getArrowPaths());
        params.fullEraserPathList = new ArrayList<>(movePicManager.getFreezePaths());
        params.speed = movePicManager.getSpeed();
        params.useFreeze = movePicManager.getFreezeMode();
        draft.effectMovePicParams = params;

        if (selected != null) {
            EventTracker.logEvent("动效生成器_保存时带有Superfx效果", "1.3", false);
        }
        // A second analytics event is logged when any arrow, anchor or freeze path exists.
        if (!movePicManager.getArrowPaths().isEmpty()
                || !movePicManager.getAnchorPoints().isEmpty()
                || movePicManager.getFreezePaths() != null && !movePicManager.getFreezePaths().isEmpty()) {
            EventTracker.logEvent("动效生成器_保存时带有图片流动效果", "1.3", false);
        }
        ThreadUtils.execute(() -> AiDreamManager.getInstance().saveDrafts());
        editHistory.setDirty(false);
    }

    /**
     * Releases the player on a named worker thread and sets it to null, so later calls guarded by
     * null checks do nothing until startPlayer builds a new one. The action then runs on the main
     * thread.
     */
    private void releasePlayerThen(Runnable action) {
        ThreadUtils.executeNamed("EAEAReleasePlayer", () -> {
            if (player != null) {
                player.release(true);
                player = null;
            }
            runOnUiThread(() -> {
                if (action != null) {
                    action.run();
                }
            });
        });
    }

    /**
     * Posted with zero delay so the dialog opens after the current main-thread work. If showing it
     * throws, the exception is logged and ignored.
     */
    public void showTutorial() {
        ThreadUtils.postDelayed(() -> {
            TutorialDialog dialog = new TutorialDialog();
            dialog.setListener(new TutorialFinishListener(this));
            dialog.setCancelable(false);
            dialog.setTouchOutside(true);
            try {
                dialog.show(getSupportFragmentManager(), "TUTORIAL_MP_EDIT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 0);
    }

    /**
     * If the tutorial has been shown before, the dialog opens at once. Otherwise a worker thread
     * marks it as shown and posts CopyTutorialRunnable back to the main thread behind the loading
     * overlay.
     */
    private void showTutorialOrCopy() {
        CopyTutorialRunnable task = new CopyTutorialRunnable(this);
        if (TutorialDialog.isTutorialShown()) {
            showTutorial();
            return;
        }
        showLoading(true);
        ThreadUtils.executeNamed("copy_move_pic_tutorial", () -> runAfterTutorial(task));
    }

    /**
     * Sets the shown flag on the calling thread, then releases the overlay and runs the action on
     * the main thread.
     */
    public void runAfterTutorial(Runnable action) {
        TutorialDialog.markTutorialShown();
        ThreadUtils.postDelayed(() -> {
            showLoading(false);
            action.run();
        }, 0);
    }

    @Override
    public void onBackPressed() {
        EventTracker.logEvent("动效生成器_返回", "1.3", false);
        pausePlayback();
        runAfterPendingSave(() -> {
            if (editHistory.hasUnsavedChanges() && movePicManager.getDraft() != null) {
                ExitConfirmDialog dialog = new ExitConfirmDialog(this);
                dialog.setListener(new ExitConfirmListener(this));
                dialog.show();
            } else {
                finishWithResult();
            }
        });
    }

    @Override
    protected void onPause() {
        // Leaving the screen always stops playback.
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscription made in onCreate, frees both bitmaps and quits the
        // preview-decode looper before releasing the editor views.
        EventBus.getDefault().unregister(this);
        BitmapUtil.recycleBitmap(maskBitmap);
        BitmapUtil.recycleBitmap(previewBitmap);
        if (effectAdapter != null) {
            effectAdapter.release();
        }
        if (workHandler != null) {
            workHandler.getLooper().quit();
            workHandler = null;
        }
        if (anchorView != null) {
            anchorView.release();
        }
        if (arrowView != null) {
            arrowView.release();
        }
        if (canvasView != null) {
            canvasView.release();
        }
        super.onDestroy();
    }

    /**
     * The selected state doubles as the enabled flag that the undo and redo click handlers check.
     * Both are cleared first, so a missing history leaves them off.
     */
    static void updateHistoryButtons(MovePicAIEffectEditActivity activity) {
        activity.binding.btnUndo.setSelected(false);
        activity.binding.btnRedo.setSelected(false);
        if (activity.editHistory != null) {
            if (activity.editHistory.canUndo()) {
                activity.binding.btnUndo.setSelected(true);
            }
            if (activity.editHistory.canRedo()) {
                activity.binding.btnRedo.setSelected(true);
            }
        }
    }

    /**
     * Hides the player view and builds a new player; startPlayer makes the view visible again once
     * that player exists.
     */
    static void restartPreview(MovePicAIEffectEditActivity activity) {
        activity.binding.playerView.setVisibility(View.GONE);
        activity.startPlayer();
    }

    /**
     * With a draft, the save screen receives the draft as JSON and source type 8. Without one, it
     * receives the image path and the export path with type 9. That branch has no draft, so the
     * path always uses the fixed default file name, the same one exportVideo writes when there is
     * no draft.
     */
    static void goToSave(MovePicAIEffectEditActivity activity) {
        Intent intent = new Intent(activity, GenerativeSaveActivity.class);
        if (activity.movePicManager.getDraft() != null) {
            intent.putExtra("aiDreamProject", JsonUtil.toJsonSafe(activity.movePicManager.getDraft()));
            intent.putExtra("INPUT_FROM_TYPE", 8);
        } else {
            if (activity.staticImageInfo != null) {
                intent.putExtra("movePicImgPath", activity.staticImageInfo.filePath);
            }
            String outputPath = getExportDir() + (activity.movePicManager.getDraft() != null
                    ? activity.movePicManager.getDraft().getMovePicEffectExportName()
                    : "UniDream_move_pic_effect.mp4");
            intent.putExtra("movePicVideoPath", outputPath);
            intent.putExtra("INPUT_FROM_TYPE", 9);
        }
        activity.startActivity(intent);
    }

    /**
     * Does nothing without a draft. Otherwise it saves the draft, raises the loading count and
     * exports without a progress dialog, reporting to ExportCompleteCallback.
     */
    static void exportWhenDraftReady(MovePicAIEffectEditActivity activity) {
        if (activity.movePicManager.getDraft() == null) {
            return;
        }
        activity.saveDraft(activity.movePicManager.getDraft());
        activity.showLoading(true);
        ThreadUtils.execute(() -> {
            int exportId = ImageUtils.nextId();
            activity.releasePlayerThen(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.exportVideo(exportId, false, new ExportCompleteCallback(activity));
                }
            });
        });
    }

    /**
     * Builds the export folder path under the app root, creating the folder if it is absent. The
     * path ends with a separator so callers can append a file name.
     */
    public static String getExportDir() {
        String dir = AppDirectories.getInstance().getRootDir() + File.separator + "MovePicEffect" + File.separator;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dir;
    }
}
