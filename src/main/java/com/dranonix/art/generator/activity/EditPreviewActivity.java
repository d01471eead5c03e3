/*
 * Shows a full-screen preview inside a decorative frame, with a watermark overlay for users who
 * cannot use paid features. onCreate reads the template, fromType, save-button flag and project
 * from the intent, and finishes if there is neither template nor project. It then sizes the
 * container, frame and render areas and posts setupPreview so that it runs after layout. When
 * fromType is 102, the template is drawn in a WebView; any other value plays the project through
 * GenerativeRender on a SurfaceView. Save opens GenerativeSaveActivity, watermark taps lead to the
 * VIP screen, and StatusModel events on the EventBus update the watermark again.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.binding.EditPreviewBinding;
import com.dranonix.art.generator.export.GenerativeRender;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.manager.P5JSTemplateManager;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.utils.CropRect;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.JSInterface;

import app.image.ImageUtils;
import app.text.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditPreviewActivity extends AppCompatActivity {
  EditPreviewBinding binding;
  private int contentWidth;
  private int contentHeight;
  private P5JSTemplate template;
  private GenerativeProject project;
  private WebView webView;
  private GenerativeRender renderer;
  private boolean showSaveButton;
  private int fromType = -1;

  /**
   * If features are locked, this opens the VIP screen with 7 and returns; otherwise it hides the
   * watermark right away.
   */
  private void checkVipAccess() {
    boolean canUseFeatures = BillingManager2.canUseFeatures();
    if (!canUseFeatures) {
      VipActivity.start(this, 7);
      return;
    }

    binding.waterMaskAreaLayout.setVisibility(View.INVISIBLE);
  }

  private void onSaveClicked() {
    Intent intent = new Intent(this, GenerativeSaveActivity.class);

    // fromType 102 saves the template as input type 4, and 103 logs an event and saves the project
    // by ID as type 6. Any other value returns without opening the save screen.
    if (fromType == 102) {
      intent.putExtra("INPUT_FROM_TYPE", 4);
      intent.putExtra("p5JSTemplate", template);
    } else if (fromType == 103) {
      // “Generative功能_编辑页_预览_保存”
      EventTracker.logEvent("Generative功能_编辑页_预览_保存", "1.1", false);
      intent.putExtra("INPUT_FROM_TYPE", 6);
      intent.putExtra("INPUT_PROJECT_ID", project.projectID);
    } else {
      return;
    }

    startActivity(intent);
  }

  private void applyVipVisibility() {
    boolean canUseFeatures = BillingManager2.canUseFeatures();
    if (canUseFeatures) {
      binding.waterMaskAreaLayout.setVisibility(View.INVISIBLE);
    } else {
      binding.waterMaskAreaLayout.setVisibility(View.VISIBLE);
    }
  }

  static void hideLoadingView(EditPreviewActivity activity) {
    activity.binding.loadingContainer.setVisibility(View.INVISIBLE);
  }

  /**
   * w2hRatio only sizes the watermark area; onCreate passes 1.
   */
  public void setupPreview(float w2hRatio) {
    if (isFinishing() || isDestroyed()) {
      return;
    }

    // setup content view
    if (fromType == 102) {
      binding.loadingContainer.setVisibility(View.VISIBLE);
      Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
      StringUtils.setupAnimation(anim);
      binding.loadingImage.startAnimation(anim);

      webView = P5JSTemplateManager.createWebView(template, contentWidth, contentHeight, binding.renderAreaLayout);
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      // A white full-size view is added over the WebView, and the same view is given to both the
      // JS callback and the WebViewClient.
      View clickBlocker = new View(this);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      clickBlocker.setBackgroundColor(Color.WHITE);
      binding.renderAreaLayout.addView(clickBlocker, params);
      webView.setInitialScale(100);
      webView.getSettings().setLoadWithOverviewMode(true);
      webView.getSettings().setUseWideViewPort(true);
      webView.setOnTouchListener(new EditPreviewTouchBlocker(this));
      webView.addJavascriptInterface(new JSInterface(new EditPreviewJsCallback(this, clickBlocker)), "saveThumbDataManager");
      webView.setWebViewClient(new EditPreviewWebViewClient(this, clickBlocker));
    } else {
      // region 播放器
      binding.saveButton.setVisibility(showSaveButton ? View.VISIBLE : View.INVISIBLE);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      SurfaceView player = new SurfaceView(this);
      binding.renderAreaLayout.addView(player, params);
      renderer = new GenerativeRender(player);
      renderer.start();
      // The renderer gets project.clone(), not the stored project.
      renderer.load(project.clone());
      // endregion
    }

    // The watermark area is the largest rect of ratio w2hRatio that fits in the container.
    CropRect areaFrame = ImageUtils.fitRectToAspect(binding.containerLayout.getWidth(), binding.containerLayout.getHeight(), w2hRatio);
    ViewGroup.LayoutParams params = binding.waterMaskAreaLayout.getLayoutParams();
    params.width = (int) areaFrame.width;
    params.height = (int) areaFrame.height;
    binding.waterMaskAreaLayout.setLayoutParams(params);

    applyVipVisibility();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = EditPreviewBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    EventBus.getDefault().register(this);

    Intent input = getIntent();
    template = (P5JSTemplate) input.getSerializableExtra("p5JSTemplate");
    fromType = getIntent().getIntExtra("fromType", -1);
    showSaveButton = getIntent().getBooleanExtra("INPUT_SHOW_SAVE_BTN", true);

    String projectID = getIntent().getStringExtra("INPUT_PROJECT_ID");
    project = GenerativeProjectManager.getInstance().findProject(projectID);

    if (template == null && project == null) {
      finish();
      return;
    }

    // setup layout

    int previewWidth = DisplayUtils.getScreenWidth();
    // The preview height is the screen height minus the status bar and 74dp.
    int previewHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight() - DisplayUtils.dp2px(74F);

    float previewAspect = (float) DisplayUtils.getScreenWidth() / previewHeight;
    float templateAspect = 1F;

    // With aspect 1 the preview becomes square: width 1080 and height 2000 give aspect 0.54, so
    // the height becomes 1080. A preview wider than it is tall takes its height as the width
    // instead.
    int fittedHeight = (int) (previewWidth / templateAspect);
    if (previewAspect > templateAspect) {
      previewWidth = (int) (previewHeight * templateAspect);
    } else {
      previewHeight = fittedHeight;
    }

    ViewGroup.LayoutParams containerParams = binding.containerLayout.getLayoutParams();
    containerParams.width = previewWidth;
    containerParams.height = previewHeight;

    // frame area inside the container
    Rect frameRect = ImageUtils.getFrameRect(previewWidth, previewHeight);
    ViewGroup.MarginLayoutParams frameParams = (ViewGroup.MarginLayoutParams) binding.frameAreaLayout.getLayoutParams();
    frameParams.topMargin = frameRect.top;
    frameParams.leftMargin = frameRect.left;
    frameParams.width = frameRect.width();
    frameParams.height = frameRect.height();
    binding.frameAreaLayout.setLayoutParams(frameParams);

    // Render container relative to Frame container
    Rect contentRect = ImageUtils.getPreviewFrameRect(frameRect.width(), frameRect.height());
    // These sizes are later passed to createWebView for the template page.
    contentWidth = contentRect.width();
    contentHeight = contentRect.height();

    ViewGroup.MarginLayoutParams renderParams = (ViewGroup.MarginLayoutParams) binding.renderAreaLayout.getLayoutParams();
    renderParams.topMargin = contentRect.top;
    renderParams.leftMargin = contentRect.left;
    renderParams.width = contentRect.width();
    renderParams.height = contentRect.height();
    binding.renderAreaLayout.setLayoutParams(renderParams);

    // setup background
    com.bumptech.glide.Glide.with(this).load(R.drawable.preview_def_bg).into(binding.backgroundImage);
    // setup frame view
    com.bumptech.glide.Glide.with(this).load(R.drawable.preview_def_frame).into(binding.frameImage);

    binding.getRoot().post(() -> setupPreview(templateAspect));

    binding.backButton.setOnClickListener(v -> finish());
    binding.saveButton.setOnClickListener(v -> onSaveClicked());
    // Tapping the watermark or the delete button both go through checkVipAccess.
    binding.watermarkImage.setOnClickListener(v -> checkVipAccess());
    binding.deleteButton.setOnClickListener(v -> checkVipAccess());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    EventBus.getDefault().unregister(this);

    if (renderer != null) {
      renderer.stop();
    }
    if (webView != null) {
      // The WebView is removed from its parent before it is destroyed.
      binding.renderAreaLayout.removeView(webView);
      webView.destroy();
    }

    P5JSTemplateManager.getInstance().clearRenderPath();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (webView != null) {
      webView.onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (webView != null) {
      webView.onResume();
    }
  }

  /**
   * Delivered on the main thread, so it can change the watermark's visibility directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshVipState(StatusModel model) {
    applyVipVisibility();
  }
}
