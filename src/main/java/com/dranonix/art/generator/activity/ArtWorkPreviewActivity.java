/*
 * Previews one freshly generated artwork in one of two modes and lets the user save it, edit it,
 * generate again or leave. Mode 0 draws a P5JSTemplate in a WebView from HTML built by
 * P5JSTemplateManager. Mode 1 draws the GenerativeProject held by AiCreateManager on a SurfaceView
 * through GenerativeRender. Saving and leaving (outside the splash flow) both store the artwork
 * first. In mode 0 the page is asked to run saveThumbPicData, and a bitmap handed to
 * onThumbnailCaptured becomes a draft before onThumbnailSaved picks the next screen. In mode 1 a
 * captured frame is saved on a background thread before navigating on the UI thread.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.generativeArt.GenerativeEditActivity;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.ArtWorkPreviewBinding;
import com.dranonix.art.generator.dialog.WaitDialog;
import com.dranonix.art.generator.export.GenerativeRender;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;
import com.dranonix.art.generator.manager.AiCreateManager;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.manager.P5JSTemplateManager;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

import app.text.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtWorkPreviewActivity extends BaseLoadingActivity {
    private ArtWorkPreviewBinding binding;
    private P5JSTemplate template;
    private boolean fromSplash;
    private WebView webView;
    private String generateProjectId;
    /**
     * Side of the square preview, taken from the container's smaller dimension: a 1080x1500
     * container gives ratio 0.72 and a 1080 side, and a 1600x900 one gives ratio 1.78 and a 900
     * side.
     */
    private int previewWidth, previewHeight;
    /**
     * Stays 0 when a template arrives in the intent, otherwise onCreate sets 1; every click and
     * back path branches on it.
     */
    private int previewMode = 0; // 0.p5js; 1.generative art
    private GenerativeProject project;
    private GenerativeRender renderer;
    /**
     * Set by onBackPressed in mode 0 so that onThumbnailSaved leaves the screen instead of opening
     * the save screen.
     */
    private boolean exitAfterSave;

    // Stores the captured thumbnail as a draft, then continues with onThumbnailSaved
    static void onThumbnailCaptured(ArtWorkPreviewActivity activity, Bitmap bitmap) {
        // Static and given the activity explicitly, so the draft is built from that activity's
        // current template.
        AiAbstractDraftManager.getInstance().createDraft(bitmap, activity.template, true);
        // Posted with zero delay instead of called directly, so onThumbnailSaved runs as a
        // separate task after the draft is created.
        ThreadUtils.postDelayed(() -> activity.onThumbnailSaved(), 0L);
    }

    /**
     * Each branch finishes this screen after starting the editor, so returning from the editor
     * skips the preview.
     */
    private void onCustomizeClick() {
        EventTracker.logEvent("加号页_自定义", "1.0", false);
        if ((previewMode == 0) && (template != null)) {
            Intent i = new Intent(ArtWorkPreviewActivity.this, EditAiAbstractActivity.class);
            i.putExtra("formRandomCreate", true);
            i.putExtra("p5JSTemplate", template);
            startActivity(i);
            finish();
        } else if (previewMode == 1) {
            // generative art
            GenerativeProjectManager.getInstance().addProject(project);
            Intent i = new Intent(ArtWorkPreviewActivity.this, GenerativeEditActivity.class);
            i.putExtra("INPUT_PROJECT_ID", project.projectID);
            i.putExtra("INPUT_FROM_AI_CREATE", true);
            startActivity(i);
            finish();
        }else {
            onBackPressed();
        }
    }

    /**
     * Called from the mode 1 branch of onCreate, and in mode 0 once the page has rendered.
     */
    void bindClickListeners() {
        // Hiding the loading overlay here means the buttons become reachable at the same moment
        // their listeners are attached.
        binding.loadingLayout.setVisibility(View.GONE);
        binding.btnBack.setOnClickListener(v -> onCloseClick());
        binding.btnGenerateAgain.setOnClickListener(v -> onGenerateAgainClick());
        binding.btnSave.setOnClickListener(v -> onSaveClick());
        binding.btnAdjust.setOnClickListener(v -> onCustomizeClick());
        // The continue button is made visible only in the splash flow, and it forwards that flag
        // to the dream editor.
        binding.btnContinue.setOnClickListener(v -> {
            Intent intent = new Intent(this, DreamEditActivity.class);
            intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
            startActivity(intent);
            finish();
        });
    }

    private void onCloseClick() {
        onBackPressed();
    }

    private void onGenerateAgainClick() {
        EventTracker.logEvent("加号页_GenerateAgain", "1.0", false);
        // Generating again is allowed when billing unlocks features or AiCreateManager still
        // permits a creation; otherwise the VIP screen opens and this preview stays.
        if (BillingManager2.canUseFeatures() || AiCreateManager.getInstance().shouldCreate()) {
            Intent intent = new Intent(this, CreateLoadingActivity.class);
            startActivity(intent);
            finish();
        } else {
            VipActivity.start(this, 3);
        }
    }

    private void onSaveClick() {
        EventTracker.logEvent("加号页_保存", "1.0", false);
        if (previewMode == 0) {
            // The inherited loading dialog is shown only if it exists and is not already up;
            // dismissLoadingDialog in onThumbnailSaved closes it.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // The evaluate callback only logs; the thumbnail comes back through the object
            // registered under the name saveThumbDataManager.
            webView.evaluateJavascript("javascript:saveThumbPicData()", s -> Log.e("ArtWorkPreviewActivity", "initView: javascript:saveThumbPicData()"));
        } else if (previewMode == 1) {
            // Registered before the save screen starts because that screen receives only the
            // project ID.
            GenerativeProjectManager.getInstance().addProject(project);
            Runnable run = () -> {
                Intent intent = new Intent(ArtWorkPreviewActivity.this, GenerativeSaveActivity.class);
                intent.putExtra("INPUT_PROJECT_ID", project.projectID);
                intent.putExtra("INPUT_FROM_TYPE", 1);
                intent.putExtra("INPUT_JUMP_TYPE", 1);
                startActivity(intent);
                ArtWorkPreviewActivity.this.finish();
            };
            WaitDialog waitDialog = new WaitDialog(this, "", false);
            waitDialog.show();
            // Capturing and saving run off the UI thread, and the follow-up is moved back with
            // runOnUiThread because it touches the dialog and starts an activity.
            ThreadUtils.execute(() -> {
                this.renderer.captureFrame((bitmap -> {
                    if (project != null) {
                        project.saveProject(bitmap);
                    }
                    runOnUiThread(() -> {
                        // The screen may have closed while the frame was saved; navigation is
                        // skipped then.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        waitDialog.dismiss();
                        if (run != null) {
                            run.run();
                        }
                    });
                }));
            });
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ArtWorkPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);
        // Whether this extra is present decides the mode: a template means mode 0, none means mode
        // 1.
        template = (P5JSTemplate) getIntent().getSerializableExtra("p5JSTemplate");
        generateProjectId = getIntent().getStringExtra("GENERATE_PROJECT_ID");
        fromSplash = getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);
        // The splash flow hides both navigation bars and shows only the continue button.
        if (fromSplash) {
            binding.navTop.setVisibility(View.INVISIBLE);
            binding.navBottom.setVisibility(View.INVISIBLE);
            binding.btnContinue.setVisibility(View.VISIBLE);
        }
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        StringUtils.setupAnimation(animation);
        binding.loadingImage.startAnimation(animation);
        updateVipViews();
        if (template != null) {
            // Posted so the container has been laid out and reports a real width and height before
            // the square size is derived.
            binding.containLayout.post(() -> {
                if (isFinishing() || isDestroyed()) return;
                webView = new WebView(ArtWorkPreviewActivity.this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                float ratio = (1f * binding.containLayout.getWidth()) / binding.containLayout.getHeight();
                previewWidth = binding.containLayout.getWidth();
                previewHeight = previewWidth;
                if (ratio > 1f) {
                    previewHeight = binding.containLayout.getHeight();
                    previewWidth = previewHeight;
                }
                layoutParams.width = previewWidth;
                layoutParams.height = previewHeight;

                binding.containLayout.addView(webView, layoutParams);
                webView.setBackgroundColor(Color.BLACK);
                // Pages built for the preview call back into Java through this name.
                webView.addJavascriptInterface(new JSInterface(new ArtWorkPreviewJsCallback(this)), "saveThumbDataManager");
                WebChromeClient webChrome = new WebChromeClient();
                webView.setWebChromeClient(webChrome);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                //设置试图宽度
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                //设置本地访问权限
                webSettings.setAllowFileAccess(true);
                Log.e("ArtWorkPreviewActivity", "initP5jsPreview: " + template);
                // The HTML is built for the same square size the WebView was given.
                String result = P5JSTemplateManager.getInstance().buildHtml(template, previewWidth, previewHeight);
                webView.loadData(result, "text/html", "utf-8");
                webView.setWebViewClient(new ArtWorkPreviewWebViewClient(ArtWorkPreviewActivity.this));
            });
            // Set at once, before the posted block runs, so back presses already take the mode 0
            // path.
            previewMode = 0;
        } else {
            // The local variable shadows the field; the screen closes unless the manager's current
            // project matches the ID passed in, including when either is missing.
            GenerativeProject project = AiCreateManager.getInstance().getCurrentProject();
            if (project == null || TextUtils.isEmpty(generateProjectId) || !generateProjectId.equals(project.projectID)) {
                finish();
                return;
            }
            this.project = project;
            previewMode = 1;
            // In mode 1 the buttons are usable immediately, without waiting for the renderer.
            bindClickListeners();
            binding.containLayout.post(() -> {
                if (isFinishing() || isDestroyed()) return;
                SurfaceView surfaceView = new SurfaceView(this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                float ratio = (1f * binding.containLayout.getWidth()) / binding.containLayout.getHeight();
                previewWidth = binding.containLayout.getWidth();
                previewHeight = previewWidth;
                if (ratio > 1f) {
                    previewHeight = binding.containLayout.getHeight();
                    previewWidth = previewHeight;
                }
                layoutParams.width = previewWidth;
                layoutParams.height = previewHeight;
                binding.containLayout.addView(surfaceView, layoutParams);
                renderer = new GenerativeRender(surfaceView);
                renderer.start();
                // The renderer draws a clone, while the field keeps the instance that save and
                // back store.
                renderer.load(this.project.clone());
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            // Stopping the renderer and destroying the WebView release the drawing resources of
            // whichever mode ran.
            renderer.stop();
        }
        if (webView != null) {
            binding.containLayout.removeView(webView);
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the page's WebView processing while the screen is hidden, resumed in
            // onResume.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Refreshed on resume because a purchase made on another screen can change which badges
        // apply.
        updateVipViews();
    }

    /**
     * Called on the main thread for each StatusModel posted on the default EventBus, from
     * registration in onCreate until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(StatusModel model) {
        updateVipViews();
    }

    // Runs once the thumbnail is stored: leaves on back press, otherwise opens the save screen
    public void onThumbnailSaved() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (exitAfterSave) {
            // Calls the superclass directly because this class's onBackPressed would start another
            // thumbnail save.
            super.onBackPressed();
        } else {
            dismissLoadingDialog();
            EventTracker.logAbstractSave(template.getId());
            Intent intent = new Intent(ArtWorkPreviewActivity.this, GenerativeSaveActivity.class);
            intent.putExtra("p5JSTemplate", template);
            // Type 3 marks a template save with the whole template in the intent; the mode 1 save
            // sends type 1 and a project ID.
            intent.putExtra("INPUT_FROM_TYPE", 3);
            intent.putExtra("INPUT_JUMP_TYPE", 1);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The splash flow leaves without saving anything.
        if (fromSplash) {
            finish();
        } else {
            if ((previewMode == 0) && (template != null)) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // The screen stays open until the thumbnail is stored; exitAfterSave then makes
                // onThumbnailSaved leave.
                webView.evaluateJavascript("javascript:saveThumbPicData()", s -> Log.e("ArtWorkPreviewActivity", "initView: javascript:saveThumbPicData()"));
                exitAfterSave = true;
            } else if (previewMode == 1) {
                GenerativeProjectManager.getInstance().addProject(project);
                Runnable run = () -> {
                    // After the frame is saved, back only closes the screen, unlike the save
                    // button, which opens the save screen.
                    finish();
                };
                WaitDialog waitDialog = new WaitDialog(this, "", false);
                waitDialog.show();
                ThreadUtils.execute(() -> {
                    this.renderer.captureFrame((bitmap -> {
                    if (project != null) {
                        project.saveProject(bitmap);
                    }
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        waitDialog.dismiss();
                        if (run != null) {
                            run.run();
                        }
                    });
                }));
                });
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * When features are allowed both badges are hidden; otherwise only vipImage is shown and
     * saveVipImage keeps its current visibility.
     */
    private void updateVipViews() {
        if (BillingManager2.canUseFeatures() || AiCreateManager.getInstance().shouldCreate()) {
            binding.vipImage.setVisibility(View.INVISIBLE);
            binding.saveVipImage.setVisibility(View.INVISIBLE);
        } else {
            binding.vipImage.setVisibility(View.VISIBLE);
        }
    }
}
