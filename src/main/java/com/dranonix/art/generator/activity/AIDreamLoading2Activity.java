/*
 * Shows the waiting screen for one generation task. It tracks the stage (collecting, queued,
 * generating, enhancing) and animates a progress bar until the finished project opens in the save
 * screen. onCreate resolves the draft, starts a polling timer and may schedule a reward ad. After
 * that, EventBus events drive stage changes, progress and retry. Navigation is held back while a
 * dialog, a pause, a cancel request or an ad is active. The pending fields record what to do, and
 * checkPendingNavigation replays it on resume, on dialog dismissal, when an ad closes, or when a
 * cancel fails.
 */
package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.common.app.config.AppConfig;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.ad.AdLoadListener;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.databinding.LoadingBinding;
import com.dranonix.art.generator.dialog.ExitConfirmDialog;
import com.dranonix.art.generator.event.DownloadTaskEvent;
import com.dranonix.art.generator.event.DreamPollingEvent;
import com.dranonix.art.generator.event.DreamPresetEvent;
import com.dranonix.art.generator.event.EnhanceProgressEvent;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.http.dream.DreamPollingQueue;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.manager.SessionManager;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.RandomUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.ads.RewardAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AIDreamLoading2Activity extends AppCompatActivity {

    private LoadingBinding binding;

    int stage = 0;//0:收图中 1:等待中 2: aigc中 3:超分中
    int queuePosition = 0;//排队中 (在几个人后面)
    int waitSeconds = 0;//剩余等待时间
    /**
     * Starts from the launch extra. While true, the back key is swallowed, the home and back
     * buttons are hidden, and updateViews stays on the collecting layout. showAdIfReady sets it to
     * false.
     */
    private boolean showAd = true;
    private boolean paused = false;
    //是否有dialog显示
    private boolean dialogShowing = false;
    //是否有激励视频展示
    private boolean waitingForAd = false;
    //是否正在请求接口
    private boolean requestInFlight = false;
    //停留后检查是否有广告待展示
    private boolean pendingAdCheck = false;
    //是否在等待广告中(用户重试生成)
    private boolean pendingRecreate = false;
    /**
     * Holds a project whose save-screen navigation was blocked by navigateToSave, so
     * checkPendingNavigation can retry it.
     */
    private AiDreamProject pendingProject = null;
    //预设是否激活
    private boolean presetActive = false;
    /**
     * Holds a completed enhance result that arrived during a preset while something blocked the
     * screen. checkPendingNavigation consumes it with the same 2-second delayed finish used in
     * onReceiveEnhanceEvent.
     */
    private AiDreamProject pendingFinishProject = null;

    String taskId;
    CountDownTimer countDownTimer;
    private CountDownTimer timeoutTimer;
    private ValueAnimator progressAnimator;
    private int progress = 0;
    //展示中的最大进度值
    private int maxProgress = -1;

    private AiDreamDraft draft;

    /**
     * onCreate overwrites this from the extra, which defaults to false. When true, updateViews
     * keeps the launch draft instead of re-reading the stored copy.
     */
    boolean isTestData = true;

    boolean isLoadingRequested;

    /**
     * Passes only the id, and onCreate looks the draft up in AiDreamManager. showAd falls back to
     * false because no extra is set.
     */
    public static void launchByDraftId(Context context, long draftId) {
        Intent intent = new Intent(context, AIDreamLoading2Activity.class);
        intent.putExtra("draftId", draftId);
        context.startActivity(intent);
    }

    /**
     * Passes the draft as a serializable extra. onCreate uses it only when no draftId extra is
     * present.
     */
    public static void launch(Context context, AiDreamDraft draft, boolean showAd) {
        Intent intent = new Intent(context, AIDreamLoading2Activity.class);
        intent.putExtra("aiDreamDraft", draft);
        intent.putExtra("showAd", showAd);
        context.startActivity(intent);
    }


    public static void launchTest(Context context, AiDreamDraft draft, boolean showAd, boolean isTestData) {
        Intent intent = new Intent(context, AIDreamLoading2Activity.class);
        intent.putExtra("aiDreamDraft", draft);
        intent.putExtra("showAd", showAd);
        intent.putExtra("isTestData", isTestData);
        context.startActivity(intent);
    }

    /**
     * Runs at most one deferred action per call, in priority order: pending ad check, held preset
     * finish, held save navigation, then held recreate. Each caller invokes it again when its own
     * blocker clears, so the later actions run on later calls.
     */
    private void checkPendingNavigation() {
        // A pending ad check is dropped once BillingManager2.canUseFeatures() returns true.
        if (pendingAdCheck && BillingManager2.canUseFeatures()) {
            pendingAdCheck = false;
        }
        if (pendingAdCheck) {
            // When no ad is shown, showAdIfReady() has already run checkPendingNavigation().
            showAdIfReady();
            return;
        }
        // pendingFinishProject is cleared here, so a later call falls through to pendingProject.
        if (pendingFinishProject != null) {
            final AiDreamProject project = pendingFinishProject;
            pendingFinishProject = null;
            updateViews();
            // The 2-second delay matches onReceiveEnhanceEvent, so the preset state stays visible
            // briefly before the bar runs to 100.
            ThreadUtils.postDelayed(() -> {
                if (isFinishing() || isDestroyed()) return;
                presetActive = false;
                updateViews();
                animateProgress(100, project);
            }, 2000);
            return;
        }
        if (pendingProject != null) {
            navigateToSave(pendingProject);
        } else if (pendingRecreate) {
            gotoRecreate();
            // The flag is cleared after gotoRecreate, which also finishes the activity.
            pendingRecreate = false;
        }
    }

    /**
     * Shows a reward ad only when features are not available, and returns whether one was shown.
     * When an ad is shown, waitingForAd blocks navigation until the listener's runnable clears it
     * and replays pending actions. When no ad is shown, the stored draft's needWatchAd is cleared
     * and saved on a background thread. A toast is then shown and pending actions replay at once.
     * In every case showAd ends false and the views refresh.
     */
    private boolean showAdIfReady() {
        pendingAdCheck = false;
        boolean shown = false;
        if (!BillingManager2.canUseFeatures()) {
            shown = RewardAdManager.getInstance().showAd(this, new AdLoadListener(new Runnable() {
                @Override
                public void run() {
                    waitingForAd = false;
                    checkPendingNavigation();
                }
            }));
            if (shown) {
                waitingForAd = true;
            }
        }
        if (!shown) {
            ThreadUtils.execute(() -> {
                if (draft != null) {
                    // Updates the stored copy rather than the launch draft, then persists all
                    // drafts.
                    AiDreamDraft cacheDraft = AiDreamManager.getInstance().findDraft(draft.id);
                    cacheDraft.needWatchAd = false;
                    AiDreamManager.getInstance().saveDrafts();
                }
            });
            ToastUtils.showAdLoadFailed();
            checkPendingNavigation();
        }
        showAd = false;
        updateViews();
        updateProUi();
        return shown;
    }


    /**
     * Opens the save screen with the project and closes this one. If a dialog, a pause, a cancel
     * request or an ad is active, it stores the project in pendingProject for
     * checkPendingNavigation instead. A null project is ignored.
     */
    private void navigateToSave(AiDreamProject project) {
        if (project == null) return;
        if (dialogShowing || paused || requestInFlight || waitingForAd) {
            pendingProject = project;
            return;
        }
        Intent ni = new Intent(this, GenerativeSaveActivity.class);
        ni.putExtra("aiDreamProject", project);
        ni.putExtra("INPUT_FROM_TYPE", 2);
        startActivity(ni);
        finish();
    }

    /**
     * Recomputes the screen from stage, showAd and presetActive, and is called after every state
     * change. The branch order matters. showAd or stage 0 wins over every other stage.
     * presetActive forces the waiting/generating branch even in stage 3.
     */
    final void updateViews() {
        binding.adTipView.setVisibility(showAd ? View.VISIBLE : View.INVISIBLE);
        binding.btnHome.setVisibility(showAd ? View.INVISIBLE : View.VISIBLE);
        binding.ivBack.setVisibility(showAd ? View.INVISIBLE : View.VISIBLE);

        // Resets defaults first so each call starts from a known state. The branches below only
        // override these.
        binding.enhanceTipView.setVisibility(View.INVISIBLE);
        binding.tvCancel.setVisibility(View.VISIBLE);
        binding.tvRateUs.setVisibility(View.VISIBLE);
        binding.tvRateUs.setGravity(Gravity.END);

        if (AppConfig.isRateUsHidden()) {
            binding.tvRateUs.setVisibility(View.GONE);
            binding.tvCancel.setGravity(Gravity.CENTER);
        }

        if (stage == 0 || showAd) {//收图中
            binding.tvWaitInfo.setText(getString(R.string.wait_info_message2));
            if (!isTestData) {
                // Re-reads the stored draft so stateCode reflects polling updates, while test data
                // keeps the passed-in draft. Cancel is hidden whenever stateCode is not 2.
                draft = AiDreamManager.getInstance().findDraft(draft.id);
            }
            if (draft != null && draft.stateCode != 2) {
                binding.tvCancel.setVisibility(View.GONE);
                binding.tvRateUs.setGravity(Gravity.CENTER);
            }
            binding.stageView.setStage(0);
        } else if (stage == 1 || stage == 2 || presetActive) {//1:等待中 2: aigc中
            String waitStr, s;
            // Waits over 60 seconds are shown in minutes rounded up: 61 s gives ceil(1.0167) = 2
            // min. Shorter waits are shown in seconds, and 0 is replaced by 15, a value that stays
            // in the field.
            if (waitSeconds > 60) {
                int min = (int) Math.ceil((float) waitSeconds / 60);
                s = min + getString(R.string.time_suffix_min);
            } else {
                if (waitSeconds == 0) {
                    waitSeconds = 15;
                }
                s = waitSeconds + getString(R.string.time_suffix_second);
            }
            waitStr = String.format(Locale.getDefault(), getString(R.string.wait_info_message4), String.valueOf(queuePosition), s);
            // For the faster channel, or when features are available, a different message replaces
            // the text. It takes the same queue position and time arguments.
            if (draft.useFasterChannel || BillingManager2.canUseFeatures()) {
                waitStr = String.format(Locale.getDefault(), getString(R.string.wait_info_message1), String.valueOf(queuePosition), s);
            }

            // In the generating stage, or during a preset, the Processing string replaces the
            // queue position, and cancel is hidden.
            if (stage == 2 || presetActive) {
                waitStr = String.format(Locale.getDefault(), getString(R.string.wait_info_message4), getString(R.string.Processing), s);
                if (draft.useFasterChannel || BillingManager2.canUseFeatures()) {
                    waitStr = String.format(Locale.getDefault(), getString(R.string.wait_info_message1), getString(R.string.Processing), s);
                }

                binding.waitAnimView.setPhase(1);

                binding.tvCancel.setVisibility(View.GONE);
                binding.tvRateUs.setGravity(Gravity.CENTER);

                binding.stageView.setStage(2);
            } else {
                binding.stageView.setStage(1);
            }
            binding.tvWaitInfo.setText(waitStr);
        } else if (stage == 3) {//3:超分中
            binding.tvWaitInfo.setText(getString(R.string.wait_info_message3));
            binding.enhanceTipView.setVisibility(View.VISIBLE);
            binding.tvCancel.setVisibility(View.GONE);
            binding.tvRateUs.setGravity(Gravity.CENTER);

            binding.waitAnimView.setPhase(2);

            binding.stageView.setStage(3);
        }
    }

    /**
     * Animates the bar from the current progress up to p. Targets not above the highest already
     * requested are ignored, so progress never moves backwards. A running animation is cancelled
     * and restarted from the value it had reached. Ending at exactly 100 calls navigateToSave,
     * which may defer.
     */
    private void animateProgress(int p, AiDreamProject project) {
        if (this.maxProgress >= p) {
            return;
        }

        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        this.maxProgress = p;
        progressAnimator = ValueAnimator.ofInt(progress, p);
        progressAnimator.addUpdateListener(animation -> {
            progress = (int) animation.getAnimatedValue();
            binding.progressView.setProgress(progress);
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled ValueAnimator also reaches onAnimationEnd, but progress below 100
                // prevents navigation in that case.
                if (isDestroyed() || isFinishing()) return;
                if (progress == 100) {
                    navigateToSave(project);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Uses 10 ms per percent with a 500 ms floor. Going from 40 to 85 gives 450, which is
        // raised to 500 ms; going from 0 to 100 gives 1000 ms.
        int duration = (p - progress) * 10;
        if (duration < 500) duration = 500;
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    /**
     * When the draft uses the faster channel or features are available, shows the pro tip with one
     * of two texts and its key phrase colored. Otherwise it shows the free tip.
     */
    private void updateProUi() {
        if (draft.useFasterChannel || BillingManager2.canUseFeatures()) {
            binding.freeTipView.setVisibility(View.INVISIBLE);
            binding.proTipView.setVisibility(View.VISIBLE);
            //更新文案
            String hotText = getString(R.string.use_pro_exclusive_high);
            String hotTextKey = getString(R.string.use_pro_exclusive_high_key);
            // An even result picks the second text and key.
            int i = RandomUtils.randomInt(1, 2);
            if (i % 2 == 0) {
                hotText = getString(R.string.use_pro_exclusive_high2);
                hotTextKey = getString(R.string.use_pro_exclusive_high2_key);
            }
            SpannableString spannableString = new SpannableString(hotText);
            int start = hotText.indexOf(hotTextKey);
            int end = hotTextKey.length() + start;
            // The span is applied only when the key phrase is found in the text and ends within
            // it.
            if (start > -1 && end <= spannableString.length()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#A685F8"))
                        , start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            binding.tvProTip.setText(spannableString);
        } else {
            binding.freeTipView.setVisibility(View.VISIBLE);
            binding.proTipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the draft to the recreate screen as its error input and closes this screen. It checks
     * no blocking flags, so callers handle deferral themselves.
     */
    public void gotoRecreate() {
        Intent ni = new Intent(this, DreamRecreateActivity.class);
        ni.putExtra("INPUT_FROM_ERROR_DREAM", draft);
        startActivity(ni);
        finish();
    }

    public void hideLoadingOverlay() {
        binding.loadingOverlay.setBackgroundColor(Color.TRANSPARENT);
        binding.loadingOverlay.setVisibility(View.GONE);
    }

    /**
     * dialogShowing blocks navigation while the dialog is open. Dismissal clears the flag and
     * replays pending actions.
     */
    public void showExitDialog(View view) {
        ExitConfirmDialog dialog = new ExitConfirmDialog(this);
        dialog.setOnDismissCallback(() -> {
            dialogShowing = false;
            checkPendingNavigation();
        });
        dialog.show();
        dialogShowing = true;
    }

    /**
     * Sets requestInFlight so navigation waits, shows a dimming overlay, and asks for the task to
     * be cancelled. The result is handled on the UI thread. On success it refreshes pro card info,
     * deletes the draft and finishes. On failure it shows a toast and replays deferred navigation.
     */
    public void onCancelClick(View view) {
        //取消梦绘图片生成
        requestInFlight = true;
        binding.loadingOverlay.setVisibility(View.VISIBLE);
        binding.loadingOverlay.setBackgroundColor(Color.parseColor("#80000000"));
        Animation loading = AnimationUtils.loadAnimation(this, R.anim.loading);
        app.text.StringUtils.setupAnimation(loading);
        binding.ivLoading.startAnimation(loading);
        // The empty listener makes the overlay consume taps, so controls beneath it cannot be
        // pressed.
        binding.loadingOverlay.setOnClickListener(v -> {
        });
        DreamRequestManager.cancelDream(taskId, (cardInfo, base) -> {
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                hideLoadingOverlay();
                requestInFlight = false;
                if (base != null && base.isSuccessful()) {
                    DreamRequestManager.queryProCards((info, error) -> ProCardManager.getInstance().updateCardInfo(info));
                    AiDreamManager.getInstance().deleteDraftByTaskId(taskId);
                    finish();
                } else {
                    ToastUtils.showText(getString(R.string.AI_painting_is_already_in_progress));
                    checkPendingNavigation();
                }
            });
        });
    }

    public void onHomeClick(View view) {
        MainActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoadingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Sets polling to every 5 s while this screen is open; onDestroy sets it back to 30 s.
        DreamPollingQueue.pollIntervalMillis = 5000;

        //查询任务
        long draftId = getIntent().getLongExtra("draftId", -1);
        // A draftId extra takes precedence over a passed draft object, and -1 means the extra is
        // absent.
        if (draftId != -1) {
            draft = AiDreamManager.getInstance().findDraft(draftId);
        } else {
            draft = (AiDreamDraft) getIntent().getSerializableExtra("aiDreamDraft");
        }

        // Without a task id nothing can be matched, polled or cancelled, so the screen closes
        // immediately.
        if (draft == null || TextUtils.isEmpty(draft.taskId)) {
            finish();
            return;
        }
        this.taskId = draft.taskId;

        this.showAd = getIntent().getBooleanExtra("showAd", false);
        this.isTestData = getIntent().getBooleanExtra("isTestData", false);

        SessionManager.getInstance().clear();
        // A draft that already has an image URL starts in the enhancing stage.
        if (!TextUtils.isEmpty(draft.imageUrl)) {
            stage = 3;
        }

        int screenWidth = App.screenWidth == 0 ? DisplayUtils.getScreenWidth() : App.screenWidth;
        int screenHeight = DisplayUtils.getScreenHeight();
        // A width/height ratio below 1.7 shrinks the animation view. For example, 1080x1920 gives
        // 0.56, which sets a 150 dp height and a 70 dp top margin.
        if (screenWidth * 1.0f / screenHeight < 1.7f) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.waitAnimView.getLayoutParams();
            layoutParams.height = DisplayUtils.dp2px(150);
            layoutParams.topMargin = DisplayUtils.dp2px(70);
            binding.waitAnimView.setLayoutParams(layoutParams);
        }

        Glide.with(this).load(R.drawable.add_loading_bg_blur).into(binding.ivBackground);

        binding.ivBack.setOnClickListener(v -> onBackPressed());
        binding.btnExit.setOnClickListener(this::showExitDialog);
        binding.btnPro.setOnClickListener(v -> {
            ShopActivity.start(AIDreamLoading2Activity.this, 4);
        });

        binding.tvCancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvRateUs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvCancel.setOnClickListener(this::onCancelClick);
        binding.tvRateUs.setOnClickListener(v -> {
            RateUsTeaseActivity.start(this, 3);
        });
        binding.btnHome.setOnClickListener(this::onHomeClick);

        binding.waitAnimView.post(() -> binding.waitAnimView.startAnim());

        binding.tvRateUs.setVisibility(View.INVISIBLE);
        binding.extraPanel.setVisibility(View.GONE);
        binding.extraTip.setVisibility(View.GONE);

        if (countDownTimer == null) {
            // A total of Integer.MAX_VALUE ms with 5000 ms ticks keeps the timer going until it is
            // cancelled by the action-1 polling event or in onDestroy.
            countDownTimer = new DreamPollingTimer(this, Integer.MAX_VALUE, 5000);
        }
        countDownTimer.start();

        updateViews();
        binding.stageView.setStage(stage);

        updateProUi();

        // Tries the ad after 3 s. If the screen is blocked at that moment, pendingAdCheck makes
        // checkPendingNavigation try again later.
        if (showAd) {
            ThreadUtils.postDelayed(() -> {
                if (isDestroyed() || isFinishing()) return;
                if (dialogShowing || paused || requestInFlight) {
                    pendingAdCheck = true;
                } else {
                    showAdIfReady();
                }
            }, 3000);
        }

        // Scans a copy of the stored drafts off the main thread for this task. stateCode 3 leads
        // to recreate. stateCode 0 loads the project and opens the save screen. Both results are
        // posted back to the main thread.
        ThreadUtils.execute(() -> {
            List<AiDreamDraft> drafts = new ArrayList<>(AiDreamManager.getInstance().getDrafts());
            for (AiDreamDraft draft : drafts) {
                if (draft == null || this.draft == null || !draft.taskId.equals(this.draft.taskId)) {
                    continue;
                }
                if (draft.stateCode == 3) {
                    ThreadUtils.post(() -> {
                        if (!isFinishing() && !isDestroyed()) {
                            gotoRecreate();
                        }
                    });
                } else if (draft.stateCode == 0) {
                    ThreadUtils.post(() -> {
                        AiDreamProject project = AiDreamManager.getInstance().loadProject(draft);
                        if (!isFinishing() && !isDestroyed()) {
                            if (project != null) {
                                navigateToSave(project);
                            }
                        }
                    });
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.waitAnimView.release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        EventBus.getDefault().unregister(this);

        // Restores the slower polling interval once this screen is gone.
        DreamPollingQueue.pollIntervalMillis = 30000;
    }

    /**
     * Ignores events for other tasks. Action 1 stops the polling timer and switches to the
     * enhancing stage. Action 2 goes to recreate, or sets pendingRecreate while an ad is playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDreamPollingEvent(DreamPollingEvent event) {
        if (event == null || event.draft == null || TextUtils.isEmpty(event.draft.taskId) || !event.draft.taskId.equals(taskId)) {
            return;
        }
        switch (event.action) {
            case 1:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                stage = 3;
                updateViews();
                break;

            case 2:
                //浏览激励视频中轮询完成
                if (waitingForAd) {
                    pendingRecreate = true;
                } else {
                    gotoRecreate();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key while the cancel overlay is visible or an ad is still due.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.loadingOverlay.getVisibility() == View.VISIBLE || showAd) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("AIDreamLoading2Activity", "onPause: ");
        // While paused, navigateToSave stores the project instead of opening it until onResume
        // replays it.
        paused = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadTaskEvent(DownloadTaskEvent event) {
        if (event == null || TextUtils.isEmpty(event.taskId) || !event.taskId.equals(taskId)) {
            return;
        }
    }

    /**
     * Sets presetActive for any preset event. The flag keeps updateViews on the generating layout
     * until a completed enhance event clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDreamPresetTaskEvent(DreamPresetEvent event) {
        presetActive = true;
        updateViews();
    }

    /**
     * Moves to the enhancing stage and feeds progress to the bar. Without a preset, the scaled
     * progress is animated directly. With a preset active, only a final 100 matters. It is held in
     * pendingFinishProject when blocked; otherwise, after 2 s, presetActive clears and the bar
     * runs to 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEnhanceEvent(EnhanceProgressEvent event) {
        if (event == null || TextUtils.isEmpty(event.taskId) || !event.taskId.equals(taskId)) {
            return;
        }

        //超清阶段
        if (stage != 3) {
            stage = 3;
            updateViews();
        }

        //增幅进度
        int progress = event.progress;
        //未完成时进度按85%缩放
        if (!event.complete) {
            // Scaling keeps incomplete progress below 100: 50 becomes 42 and 100 becomes 85. Only
            // a complete event can therefore reach 100 and navigate.
            progress = (int) (progress * 0.85f);
        }

        //没有预设生图, 有超清进度就展示
        if (!presetActive) {
            animateProgress(progress, event.project);
            return;
        }

        //处理预设展示
        //预设展示完成
        if (progress != 100) {
            return;
        }
        // This check also includes showAd, which navigateToSave does not check.
        if (waitingForAd || showAd || dialogShowing || requestInFlight) {
            pendingFinishProject = event.project;
            return;
        }

        final AiDreamProject project = event.project;
        updateViews();

        ThreadUtils.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) return;
            presetActive = false;
            updateViews();
            animateProgress(100, project);
        }, 2000);
    }

    /**
     * Clears paused, replays deferred actions, then refreshes the views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        checkPendingNavigation();
        updateViews();
    }

    /**
     * Refreshes the pro or free tip whenever a StatusModel event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(StatusModel vipStateEvent) {
        updateProUi();
    }
}
