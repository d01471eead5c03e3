/*
 * Hosts the two-page home screen: a banner and template page and a saved-project list inside a
 * pager, with bottom buttons kept in step with the selected page. onCreate reloads configuration
 * on a background thread behind a wait dialog. initData then stores the device performance level,
 * builds the pager and starts the pro-card, draft-upload and ad work. The page listeners call the
 * static helpers here, which open editors behind a storage-permission request whose result is
 * routed through the shared permissionRequester field. EventBus events refresh the pages once they
 * exist.
 */
package com.dranonix.art.generator.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.weltetec.pelvavel.param.ArtBlockParamConfig;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.generativeArt.GenerativeEditActivity;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.binding.ActivityMainBinding;
import com.dranonix.art.generator.dialog.TextDialog;
import com.dranonix.art.generator.dialog.WaitDialog;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.http.ServerTimeFetcher;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ConfigManager;
import com.dranonix.art.generator.manager.ConfigRepository;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.ads.AdFrequencyManager;
import com.dranonix.art.generator.ads.RewardAdManager;
import com.dranonix.art.generator.model.AnnouncementModel;
import com.dranonix.art.generator.model.IndexedItem;
import com.dranonix.art.generator.model.SettingsModel;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.model.TimestampModel;
import com.dranonix.art.generator.utils.prefs.SpManager;
import com.dranonix.art.generator.utils.PermissionRequester;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.home.BannerTemplateView;
import com.dranonix.art.generator.view.home.HomeView;
import com.prilaren.debugmenu.DebugMenuTrigger;
import com.prilaren.hardware.RomHelper;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;
    /**
     * Holds only the latest request, and onRequestPermissionsResult hands results to it, so a new
     * request replaces the callbacks of one still unanswered.
     */
    private PermissionRequester permissionRequester;
    /**
     * Shown only until the first config reload finishes.
     */
    private WaitDialog loadingDialog;

    /**
     * Set by createPage when a page is built and null until then, which is why every use of either
     * page field checks for null first.
     */
    private BannerTemplateView homePageView;
    private HomeView projectListView;

    /**
     * Back to the home screen; singleTask brings the running instance to the front.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * The callback runs only when the permission request succeeds; on denial a toast is shown and
     * the callback is dropped.
     */
    private void checkStoragePermission(Runnable callback) {
        permissionRequester = new PermissionRequester();
        permissionRequester.setGrantedAction(callback);
        permissionRequester.setDeniedAction(() -> ToastUtils.showText(getString(R.string.no_premission)));
        permissionRequester.request(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Called from onCreate only after the background config reload has finished, and only while
     * the activity is still alive.
     */
    private void initData() {
        AdFrequencyManager.getInstance().incrementOpenAppCount();

        // Below API 26 the SP_HIDE_P5JS flag is forced on; on newer devices the stored value is
        // left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            SpManager.getInstance().getDefaultSp().putBoolean("SP_HIDE_P5JS", true);
        }

        ActivityManager activityManager = (ActivityManager) App.appContext.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Without the service, totalMem stays 0, which yields level 4 whenever the CPU tier falls
        // through to the memory check.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        // The cast applies to totalMem before the division, so the result is a float in decimal
        // gigabytes: 8,000,000,000 bytes gives 8.0.
        float memTotalGb = (float) memoryInfo.totalMem / 1000000000L;

        // Performance level from the CPU tier, or from total memory when the tier is unknown.
        int cpuLevel = RomHelper.getInstance().getCpuLevel();
        // CPU tiers 2, 1 and 0 map to levels 1, 2 and 3. Any other tier uses memory instead: 6.0
        // GB is below 7.5 but at least 5.5, so it gets level 2, while 1.0 GB falls under 1.5 and
        // gets level 4.
        if (cpuLevel == 2) {
            SpManager.getInstance().getDefaultSp().putInt("SP_LIMIT_LEVEL", 1);
        } else if (cpuLevel == 1) {
            SpManager.getInstance().getDefaultSp().putInt("SP_LIMIT_LEVEL", 2);
        } else if (cpuLevel == 0) {
            SpManager.getInstance().getDefaultSp().putInt("SP_LIMIT_LEVEL", 3);
        } else {
            if (memTotalGb >= 7.5) {
                SpManager.getInstance().getDefaultSp().putInt("SP_LIMIT_LEVEL", 1);
            } else if (memTotalGb >= 5.5) {
                SpManager.getInstance().getDefaultSp().putInt("SP_LIMIT_LEVEL", 2);
            } else if (memTotalGb >= 1.5) {
                SpManager.getInstance().getDefaultSp().putInt("SP_LIMIT_LEVEL", 3);
            } else {
                SpManager.getInstance().getDefaultSp().putInt("SP_LIMIT_LEVEL", 4);
            }
        }

        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(new MainPagerAdapter(this));
        binding.viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        // This only marks the first button; a freshly set pager already shows page 0, so no scroll
        // is needed.
        selectTab(0, false);

        // The first launch's time: AiCreateManager reads it as the new user's first day.
        if (SpManager.getInstance().getDefaultSp().getLong("firstUserAppKey", 0L) == 0L) {
            SpManager.getInstance().getDefaultSp().putLong("firstUserAppKey", System.currentTimeMillis());
        }
        ServerTimeFetcher.fetchServerTime(ProCardManager::syncServerTime);
        // The reply is handled on the UI thread and dropped if the activity is finishing or
        // destroyed, or if no card info came back.
        DreamRequestManager.queryProCards((proCardInfo, s) -> runOnUiThread(() -> {
            if (isFinishing() || isDestroyed() || proCardInfo == null) {
                return;
            }
            ProCardManager.getInstance().updateCardInfo(proCardInfo);
        }));

        // Drafts are read and uploaded on a background thread so the UI thread is not blocked.
        ThreadUtils.executeNamed("MainActivity", () -> {
            List<AiDreamDraft> drafts = AiDreamManager.getInstance().getDrafts();
            AiDreamManager.getInstance().uploadDrafts(drafts);
        });
        if (AdFrequencyManager.getInstance().canShowRewardAd()) {
            RewardAdManager.getInstance().loadAd(this);
        }

        // The reset is keyed on the stored date, so it happens on the first launch of each new
        // day, and saveDate stops it from repeating later that day.
        if (AdFrequencyManager.getInstance().isNewDay()) {
            AdFrequencyManager.getInstance().resetRewardAdCount();
            AdFrequencyManager.getInstance().saveDate(AdFrequencyManager.getInstance().today());
        }
    }

    /**
     * Both buttons are cleared first so at most one stays selected, and a position other than 0 or
     * 1 leaves neither selected. With smoothScroll true the pager also moves, which suits button
     * taps and the history event; false only updates the buttons, for when the pager has already
     * moved.
     */
    final void selectTab(int position, boolean smoothScroll) {
        binding.ivBtnMain.setSelected(false);
        binding.ivBtnHistory.setSelected(false);
        switch (position) {
            case 0:
                binding.ivBtnMain.setSelected(true);
                break;
            case 1:
                binding.ivBtnHistory.setSelected(true);
                break;
        }
        if (smoothScroll) {
            binding.viewPager.setCurrentItem(position, true);
        }
    }

    /**
     * Chooses the editor from the project's runtime type; a project matching none of the three
     * types opens nothing.
     */
    private void openProjectEditor(BaseProject project) {
        if (project instanceof GenerativeProject) {
            GenerativeProject genProject = (GenerativeProject) project;
            Intent intent = new Intent(this, GenerativeEditActivity.class);
            intent.putExtra("INPUT_PROJECT_ID", genProject.projectID);
            startActivity(intent);
            return;
        }
        if (project instanceof AiDreamDraft) {
            AiDreamDraft draft = (AiDreamDraft) project;
            // Dream drafts are routed by stateCode: 3 opens the recreate screen with the whole
            // draft, 1 or 2 opens the loading screen by draft id, and 0 opens the save screen. Any
            // other code opens nothing.
            if (draft.stateCode == 3) {
                Intent intent = new Intent(this, DreamRecreateActivity.class);
                intent.putExtra("INPUT_FROM_ERROR_DREAM", draft);
                startActivity(intent);
            } else if (draft.stateCode == 2 || draft.stateCode == 1) {
                Intent intent = new Intent(this, AIDreamLoadingActivity.class);
                intent.putExtra("INPUT_FROM_WAITING_DREAM", true);
                intent.putExtra("INPUT_AI_DREAM_DRAFT_ID", draft.id);
                startActivity(intent);
            } else if (draft.stateCode == 0) {
                Intent intent = new Intent(this, GenerativeSaveActivity.class);
                AiDreamProject aiDreamProject = AiDreamManager.getInstance().loadProject(draft);
                // If the project cannot be loaded, nothing opens and no message is shown.
                if (aiDreamProject != null) {
                    intent.putExtra("aiDreamProject", aiDreamProject);
                    intent.putExtra("INPUT_FROM_TYPE", 2);
                    startActivity(intent);
                }
            }
            return;
        }
        if (project instanceof AiAbstractDraft) {
            AiAbstractDraft draft = (AiAbstractDraft) project;
            Intent intent = new Intent(this, EditAiAbstractActivity.class);
            intent.putExtra("formWork", true);
            intent.putExtra("draft", draft);
            startActivity(intent);
        }
    }

    /**
     * Deletion waits for the dialog's confirm button, which ConfirmDeleteListener routes to
     * deleteProject.
     */
    static void confirmDeleteProject(MainActivity activity, BaseProject project) {
        TextDialog confirmDialog = new TextDialog(activity, activity.getString(R.string.Are_you_sure_to_delete_this_artwork));
        confirmDialog.show();
        confirmDialog.setListener(new ConfirmDeleteListener(activity, project));
    }

    /**
     * Each project type is removed through its own manager. The list then reloads, even for a type
     * that none of the branches handled.
     */
    static void deleteProject(MainActivity activity, BaseProject project) {
        if (project instanceof GenerativeProject) {
            GenerativeProject genProject = (GenerativeProject) project;
            genProject.deleteProject();
        } else if (project instanceof AiDreamDraft) {
            AiDreamDraft draft = (AiDreamDraft) project;
            AiDreamManager.getInstance().removeDraft(draft);
        } else if (project instanceof AiAbstractDraft) {
            AiAbstractDraft draft = (AiAbstractDraft) project;
            AiAbstractDraftManager.getInstance().deleteDraft(draft);
        }
        if (activity.projectListView != null) {
            activity.projectListView.loadProjects();
        }
    }

    /**
     * Position 0 builds the banner page, and any other position builds the project list. Each new
     * view is stored on the activity, replacing any earlier one, so event handlers and
     * deleteProject reach the current page.
     */
    static View createPage(MainActivity activity, int position) {
        if (position == 0) {
            activity.homePageView = new BannerTemplateView(activity);
            activity.homePageView.setListener(new HomePageListener(activity));
            return activity.homePageView;
        }

        activity.projectListView = new HomeView(activity);
        activity.projectListView.setListener(new ProjectListListener(activity));
        return activity.projectListView;
    }

    /**
     * A null item is ignored. A pro template without feature access opens the VIP screen with
     * source 4. Otherwise the click is logged per template and the template opens by its type: 0
     * loads a generative project, 2 opens the abstract editor after the permission check, and
     * other types do nothing.
     */
    static void onTemplateClicked(MainActivity activity, TemplateItem item) {
        if (item == null) {
            return;
        }

        EventTracker.logEvent("应用主页_模板点击", "1.0", false);
        if (!BillingManager2.canUseFeatures() && item.isPro()) {
            VipActivity.start(activity, 4);
        } else {
            // Strips the name down to a short tag for the event:
            // und_sky_art_template_config_01.jpg becomes sky01.
            String params = item.getConfigName().replaceAll("und_", "")
                    .replaceAll("_art_template_config_", "")
                    .replaceAll(".jpg", "")
                    .replaceAll(".gif", "");
            String eventName = String.format(Locale.getDefault(), "应用主页_模板点击_%s", params);
            EventTracker.logEvent(eventName, "1.0", false);

            if (item.getType() == 0) {
                // The overlay hides after 500 ms even if loading is still running;
                // onGenerativeProjectReady hides it again when the project arrives.
                activity.binding.flLoading.setVisibility(View.VISIBLE);
                activity.binding.getRoot().postDelayed(() -> {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    activity.binding.flLoading.setVisibility(View.INVISIBLE);
                }, 500);
                ThreadUtils.execute(() -> {
                            String artTemplatePath = item.getConfigName();
                            String templatePath = "template" + File.separator + artTemplatePath;
                            // The config is read from template/<config name> and deserialized
                            // through the GenerativeProject type carried by LoaderCallback.
                            GenerativeProject proj = ConfigRepository.getInstance().loadAssetConfig(templatePath, new LoaderCallback(activity));
                            for (GenerativeArtBlock block : proj.pelvaVel) {
                                for (final ArtBlockParamConfig paramItem : block.paramConfigs) {
                                    // Each slider value is the fraction of the parameter range
                                    // covered, so start maps to 0 and start + interval × count
                                    // maps to 1. For example, start 0, interval 2, count 10 and
                                    // value 20 give 20 / 20 = 1.
                                    paramItem.setSliderValue((paramItem.getValue() - paramItem.getStart()) / (paramItem.getInterval() * paramItem.getCount()));
                                }
                            }
                            // Back on the UI thread, onGenerativeProjectReady checks that the
                            // activity is still alive before using it.
                            activity.runOnUiThread(() -> activity.onGenerativeProjectReady(proj));
                        }
                );
            } else if (item.getType() == 2) {
                final String path = item.getConfigName();
                activity.checkStoragePermission(() -> {
                    Intent intent = new Intent(activity, EditAiAbstractActivity.class);
                    intent.putExtra("templateName", path);
                    activity.startActivity(intent);
                });
            }
        }
    }

    static void openTemplateList(MainActivity activity) {
        final Intent listIntent = new Intent(activity, TemplateListActivity.class);
        activity.startActivity(listIntent);
    }

    /**
     * The project is created only once permission is granted, so a denial leaves no empty project
     * behind; the editor is told the project is new.
     */
    static void startNewGenerative(MainActivity activity, GenerativeProject importProject) {
        activity.checkStoragePermission(() -> {
            GenerativeProject project = GenerativeProjectManager.getInstance().createProject();
            final Intent intent = new Intent(activity, GenerativeEditActivity.class);
            intent.putExtra("INPUT_PROJECT_ID", project.projectID);
            intent.putExtra("INPUT_NEW_PROJECT", true);
            activity.startActivity(intent);
        });
    }

    static void startDreamEditor(MainActivity activity) {
        activity.checkStoragePermission(() -> {
            final Intent intent = new Intent(activity, DreamEditActivity.class);
            activity.startActivity(intent);
        });
    }

    static void openProject(MainActivity activity, BaseProject project) {
        // Permission is checked before every open, whatever the project type.
        activity.checkStoragePermission(() -> activity.openProjectEditor(project));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Registered before the task-root check so the unregister in onDestroy always has a
        // matching registration, even when this instance finishes at once.
        EventBus.getDefault().register(this);

        // An instance that is not the root of its task closes immediately instead of stacking a
        // second home screen.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        DebugMenuTrigger.bindTrigger(binding.rlDebugArea);

        // Hidden by alpha, not INVISIBLE: an invisible view gets no touches, so the taps could never land.
        binding.rlDebugArea.setAlpha(0f);

        // The dialog covers the screen while configuration and banner groups reload off the UI
        // thread.
        loadingDialog = new WaitDialog(this, "", false);
        loadingDialog.show();
        ThreadUtils.execute(() -> {
            ConfigManager.getInstance().reloadConfig();
            ConfigRepository.getInstance().refreshBannerGroup();
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                initData();
            });
        });

        binding.ivBtnCreate.setOnClickListener(v -> {
            EventTracker.logHomePlusClick();
            // StartGuideRunnable runs only after the storage permission is granted.
            checkStoragePermission(new StartGuideRunnable(this));
        });

        binding.ivBtnMain.setOnClickListener(v -> selectTab(0, true));
        binding.ivBtnHistory.setOnClickListener(v -> {
            EventTracker.logHomeHistoryClick();
            selectTab(1, true);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so that EventBus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        // Restarts AiDreamManager's polling as this activity is torn down.
        AiDreamManager.getInstance().restartPolling();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDreamTaskStartEvent(TimestampModel event) {
        if (projectListView != null) {
            // The event's timestamp serves as the id of the project shown as generating.
            projectListView.setGeneratingProjectId(event.timestamp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveJumpHistoryEvent(SettingsModel event) {
        // Moves the pager as well, since the history page may not be showing.
        selectTab(1, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUpdateProjectEvent(IndexedItem event) {
        if (projectListView != null) {
            projectListView.loadProjects();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the latest requester whatever the request code; the default handling runs
        // only if no requester was ever created.
        if (permissionRequester != null) {
            permissionRequester.handleResult(grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVpData(AnnouncementModel event) {
        if (homePageView != null) {
            homePageView.refreshBanners();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(StatusModel event) {
        if (homePageView != null) {
            homePageView.updateVipVisibility();
        }
    }

    /**
     * Runs on the UI thread with the loaded template project. The project is added to the manager
     * before the permission check, so it stays stored even if permission is denied.
     */
    public void onGenerativeProjectReady(GenerativeProject proj) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        binding.flLoading.setVisibility(View.INVISIBLE);
        GenerativeProjectManager.getInstance().addProject(proj);
        checkStoragePermission(() -> {
            GenerativeProject project;
            boolean isNew = false;
            // A null project falls back to a blank project flagged as new; the template flag is
            // set in both cases.
            if (proj == null) {
                project = GenerativeProjectManager.getInstance().createProject();
                isNew = true;
            } else {
                project = proj;
            }
            final Intent intent = new Intent(MainActivity.this, GenerativeEditActivity.class);
            intent.putExtra("INPUT_PROJECT_ID", project.projectID);
            intent.putExtra("INPUT_IS_TEMPLATE", true);
            if (isNew) {
                intent.putExtra("INPUT_NEW_PROJECT", true);
            }
            startActivity(intent);
        });
    }
}
