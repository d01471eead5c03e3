/*
 * Shows a finished artwork and lets the user save it, share it, export its source code or hide the
 * watermark. The artwork is one of four kinds: a GLSL generative project drawn by
 * GenerativeRender, a p5.js template running in a WebView, an AI dream image, or a move-picture
 * video. onCreate reads the intent extras and picks one preview setup from INPUT_FROM_TYPE,
 * posting it until the container has been measured. Save and share branch on the same type into
 * bitmap, video, GIF, template or file-copy exports. These run on ThreadUtils workers and return
 * to the UI thread, which checks isFinishing/isDestroyed before touching views, while
 * isWatermarkShown decides whether outputs carry a watermark.
 */
package com.dranonix.art.generator.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.ActivityGenerativeSaveBinding;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.dialog.ExportOptionsDialog;
import com.dranonix.art.generator.dialog.LoadingDialog;
import com.dranonix.art.generator.dialog.RateUsDialog;
import com.dranonix.art.generator.dialog.SizeDialog;
import com.dranonix.art.generator.dialog.WaitDialog;
import com.dranonix.art.generator.ads.AdFrequencyManager;
import com.dranonix.art.generator.manager.DreamShareManager;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.manager.P5JSTemplateManager;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.export.GenerativeImageExporter;
import com.dranonix.art.generator.export.GenerativeImageExporter2;
import com.dranonix.art.generator.export.GenerativeRender;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.CropRect;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ShareHelper;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.prefs.SpManager;
import androidx.appcompat.app.AppCompatActivity;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.VideoExporter;
import app.text.StringUtils;
import app.image.ImageUtils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the state every preview and export path shares: inputFromType selects which of template,
 * project, dreamProject or the move-picture paths is used, and the preview objects created at
 * setup (previewPlayer, webView, previewWidth/Height) are read again later by the export methods.
 */
public class GenerativeSaveActivity extends AppCompatActivity {

    /**
     * 输入的类型
     */
    int inputFromType;
    /**
     * 首页点击加号的时候，会直接跳转到此页面：1
     */
    private int jumpType;
    ActivityGenerativeSaveBinding binding;
    /**
     * Looked up from INPUT_PROJECT_ID and may be null; the GLSL types 1, 6 and 7 need it non-null
     * because their preview and export paths call clone() on it or pass it straight to the
     * exporter.
     */
    GenerativeProject project;
    /**
     * Created only in setupGenerativePreview; exportBitmap, exportMp4 and exportGif read its
     * elapsed time or view size, so they depend on that setup having run.
     */
    GenerativeRender previewPlayer;
    /**
     * Replaced by a new instance on each exportMp4 call; the loading dialog's cancel listener
     * reads this field to cancel the export in progress.
     */
    VideoExporter videoExporter;
    /**
     * Taken from the "p5JSTemplate" extra; type 5 renders P5JSTemplateManager's render path
     * instead, but still reads this template's animated flag and exportImageFrameIndex.
     */
    private P5JSTemplate template;
    //当前的js代码
    private String jsCode;
    /**
     * Filled asynchronously by the loadProject callback in setupGenerativePreview and stays null
     * until that callback fires; exportCode writes it out for types 1 and 6.
     */
    private String glslCode;
    /**
     * Non-null only when the extra is an actual AiDreamProject object; its key is the prompt that
     * is shown and copied, and getSrcPath() is the image that is previewed and exported.
     */
    private AiDreamProject dreamProject;
    // The move-picture editor's picture and video (INPUT_FROM_TYPE 8 and 9).
    private String movePicImgPath;
    private String movePicVideoPath;
    /**
     * Created for types 3, 4 and 5 in setupAbstractPreview; it is paused and resumed with the
     * activity and around each template export, and destroyed in onDestroy.
     */
    private WebView webView;
    /**
     * Set by layoutPreview to the size of the inner render rect; type 4 sizes its WebView from
     * these, so layoutPreview must run before the WebView is created.
     */
    private int previewWidth;
    private int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGenerativeSaveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Paired with the unregister in onDestroy; while registered, refreshVipState receives
        // StatusModel events on the main thread.
        EventBus.getDefault().register(this);

        template = (P5JSTemplate) getIntent().getSerializableExtra("p5JSTemplate");
        // The move-picture editor (type 8) puts its draft here as JSON, not a project.
        dreamProject = getIntent().getSerializableExtra("aiDreamProject") instanceof AiDreamProject p ? p : null;
        // Every later branch keys off this value: 1, 6 and 7 are GLSL projects; 3, 4 and 5 are
        // p5.js WebView content; 8 and 9 are move-picture results; 2, and any value without a
        // video path, falls to the dream preview.
        inputFromType = getIntent().getIntExtra("INPUT_FROM_TYPE", 0);
        // Must run before the null check below, because types 8 and 9 may carry no template,
        // project or dreamProject and would otherwise finish at once.
        if (inputFromType == 8 || inputFromType == 9) {
            readMovePicResult();
        }
        jumpType = getIntent().getIntExtra("INPUT_JUMP_TYPE", 0);
        String projectId = getIntent().getStringExtra("INPUT_PROJECT_ID");
        project = GenerativeProjectManager.getInstance().findProject(projectId);

        // Type 2 hides the export-code row; exportCode has no branch that produces code for it.
        if (inputFromType == 2) {
            binding.rlExportCode.setVisibility(View.GONE);
        }

        // When nothing can be shown the activity finishes, but the click listeners below are still
        // attached before onCreate returns.
        if (template == null && project == null && dreamProject == null && movePicVideoPath == null) {
            finish();
        } else {
            // The p5.js types show a spinning loading overlay and give the mask a click listener;
            // hideLoading later clears both once the page is ready.
            if (inputFromType == 3 || inputFromType == 5 || inputFromType == 4) {
                binding.rlLoading.setVisibility(View.VISIBLE);
                Animation loadingRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
                StringUtils.setupAnimation(loadingRotateAnimation);
                binding.ivLoading.startAnimation(loadingRotateAnimation);
                binding.viewMask.setOnClickListener(new SaveClickListener(this));
                // post defers the setup until rlContainer has been laid out, so its
                // getWidth/getHeight are non-zero; each setup method re-checks
                // isFinishing/isDestroyed, since the activity may have ended before the posted
                // task runs.
                binding.rlContainer.post(this::setupAbstractPreview);
            } else if (inputFromType == 1 || inputFromType == 7 || inputFromType == 6) {
                binding.getRoot().post(this::setupGenerativePreview);
            } else if (movePicVideoPath != null) {
                binding.rlContainer.post(this::setupMovePicPreview);
            } else {
                binding.rlContainer.post(this::setupDreamPreview);
            }
            // Sets the initial watermark overlay visibility, which every later export reads
            // through isWatermarkShown.
            updateVipViews();
        }

        binding.ivBack.setOnClickListener(view -> finish());
        binding.ivHome.setOnClickListener(view -> startActivity(new Intent(this, MainActivity.class)));
        binding.ivSave.setOnClickListener(view -> showExportDialog());
        binding.tvSave.setOnClickListener(view -> showExportDialog());
        binding.ivShare.setOnClickListener(view -> shareResult());
        binding.tvShare.setOnClickListener(view -> shareResult());
        binding.ivExport.setOnClickListener(view -> exportCode());
        binding.tvExport.setOnClickListener(view -> exportCode());
        binding.ivWatermark.setOnClickListener(view -> hideWatermark());
        binding.ivDelete.setOnClickListener(view -> hideWatermark());
        binding.tvRemoveWatermark.setOnClickListener(view -> hideWatermark());
        binding.tvOriginalImage.setOnClickListener(view -> shareDreamOriginal());
        binding.tvWithPrompts.setOnClickListener(view -> shareDreamWithPrompt());
        // Tapping the dimmed options area outside the popup closes the dream share options.
        binding.flOptionsArea.setOnClickListener(view -> binding.flOptionsArea.setVisibility(View.INVISIBLE));
        binding.tvPrompt.setOnLongClickListener(view -> {
            if (dreamProject != null) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", dreamProject.key);
                clipboard.setPrimaryClip(clip);
                ToastUtils.showText(getString(R.string.Copied));
            }
            // Returning false leaves the long click unconsumed, so the view's normal long-click
            // handling still runs after the prompt is copied.
            return false;
        });
    }

    private void setupDreamPreview() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        binding.tvPrompt.setVisibility(View.VISIBLE);
        // The prompt is shown wrapped in double quotes; the copy on long click uses the bare key.
        String promptFormatter = "\"" + dreamProject.key + "\"";
        binding.tvPrompt.setText(promptFormatter);

        RelativeLayout.LayoutParams maskLayoutParams = (RelativeLayout.LayoutParams) binding.imageView.getLayoutParams();
        //ui固定宽高
        float viewRatio = binding.rlContainer.getWidth() * 1f / binding.rlContainer.getHeight();
        int viewWidth = binding.rlContainer.getWidth();
        int viewHeight = viewWidth;
        if (viewRatio > 1.0f) {
            viewHeight = binding.rlContainer.getHeight();
            viewWidth = viewHeight;
        }
        maskLayoutParams.width = viewWidth;
        maskLayoutParams.height = viewHeight;
        maskLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        binding.imageView.setLayoutParams(maskLayoutParams);
        binding.imageView.setBackgroundColor(Color.BLACK);
        binding.imageView.setVisibility(View.VISIBLE);
        // Memory caching is skipped while the disk cache keeps everything, so the image is decoded
        // from disk or the source each time the view loads it.
        Glide.with(this).load(dreamProject.getSrcPath())
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(binding.imageView);
        // The watermark overlay is fitted at ratio 1 to match the square image view above.
        applyAspectRatio(1f);
    }

    /**
     * Type 9 names the picture and the video; type 8 passes the draft, whose video the editor wrote
     * under MovePicEffect/ by the draft's export name.
     */
    private void readMovePicResult() {
        movePicImgPath = getIntent().getStringExtra("movePicImgPath");
        movePicVideoPath = getIntent().getStringExtra("movePicVideoPath");
        // Type 8 overrides any paths from the extras: the "aiDreamProject" extra holds JSON here,
        // the draft's orign field is the picture, and the video path is rebuilt from the root
        // directory and the draft's export name.
        if (inputFromType == 8) {
            AiDreamDraft draft = JsonUtil.parseJson(getIntent().getStringExtra("aiDreamProject"), new TypeReference<AiDreamDraft>() {
            });
            movePicImgPath = draft.orign;
            movePicVideoPath = AppDirectories.getInstance().getRootDir() + File.separator + "MovePicEffect" + File.separator + draft.getMovePicEffectExportName();
        }
    }

    private void setupMovePicPreview() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Only the still picture is previewed; the video path is used only when the user saves or
        // shares.
        binding.imageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(movePicImgPath).into(binding.imageView);
    }

    /**
     * Copies the move-picture video into the gallery folder, or shares it.
     */
    private void saveMovePicVideo(boolean share) {
        if (share) {
            // Sharing hands over the original video file as it is, with no copy and no background
            // work.
            new ShareHelper(this).shareFile(movePicVideoPath, false, "video/*", null, "", null);
            return;
        }
        ThreadUtils.execute(() -> {
            // Saved copies go to the DCIM directory under a millisecond timestamp name, so
            // repeated saves do not overwrite each other.
            String savePath = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".mp4";
            boolean saved = AppContext.copyFile(movePicVideoPath, savePath);
            if (saved) {
                // The media scanner broadcast makes the gallery index the new file; it is sent
                // only when the copy succeeded.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
            }
            // The result is reported on the UI thread, with a success toast (and the rate dialog
            // logic) or an error toast.
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (saved) {
                    onSaveSuccess();
                } else {
                    ToastUtils.showText(getResources().getString(R.string.export_error));
                }
            });
        });
    }

    private void setupGenerativePreview() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The surface container is a square fitted into rlContainer through fitRectToAspect with
        // ratio 1.
        CropRect fitRect = ImageUtils.fitRectToAspect(binding.rlContainer.getWidth(), binding.rlContainer.getHeight(), 1.0f);
        ViewGroup.LayoutParams layoutParams = binding.flSurfaceContainer.getLayoutParams();
        layoutParams.width = fitRect.wInt();
        layoutParams.height = fitRect.hInt();
        binding.flSurfaceContainer.setLayoutParams(layoutParams);

        binding.surfaceView.setVisibility(View.GONE);
        // Type 6 hides the layout's surface, builds the framed preview and adds a new SurfaceView
        // inside its render area; the other GLSL types reuse the layout's SurfaceView.
        if (inputFromType == 6) {
            layoutPreview(fitRect.wInt(), fitRect.hInt());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            SurfaceView surfaceView = new SurfaceView(this);
            binding.flRenderArea.addView(surfaceView, params);
            previewPlayer = new GenerativeRender(surfaceView);
        } else {
            binding.surfaceView.setVisibility(View.VISIBLE);
            // 初始化播放器
            previewPlayer = new GenerativeRender(binding.surfaceView);
        }
        // The renderer is started before the project is loaded into it.
        previewPlayer.start();

        // The renderer receives the result of project.clone() rather than the stored project; the
        // callback's string is kept as glslCode for code export.
        previewPlayer.loadProject(project.clone(), true, s -> {
            glslCode = s;
        });
        // Type 7 also loads the config found at GenerativeProjectManager's current directory.
        if (inputFromType == 7) {
            previewPlayer.loadConfig(GenerativeProjectManager.getInstance().getCurrentDir(), null);
        }

        applyAspectRatio(1.0f);
    }

    private void layoutPreview(int windowWidth, int windowHeight) {
        binding.rlPreviewContain.setVisibility(View.VISIBLE);
        // The preview frame is always square. Example: window 1000x800 gives fittedHeight 1000;
        // since 1000/800 = 1.25 > 1 the short side wins and the area becomes 800x800.
        float ratio = 1.0f;
        //先计算出全屏下，预览区域的大小
        int fittedHeight = (int) (windowWidth / ratio);
        int viewWidth = windowWidth;
        int viewHeight = fittedHeight;
        //再计算出缩放后的大小
        if (windowWidth * 1f / windowHeight > ratio) {
            //短边贴满
            viewHeight = windowHeight;
            viewWidth = (int) (windowHeight * ratio);
        }

        //重新放置预览的区域大小
        ViewGroup.LayoutParams layoutParams = binding.rlPreviewContain.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;

        // ImageUtils derives the decorative frame rect inside the preview area; rlFrameArea is
        // placed at its top-left offset with its size.
        Rect frameRect = ImageUtils.getFrameRect(viewWidth, viewHeight);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) binding.rlFrameArea.getLayoutParams();
        marginLayoutParams.topMargin = frameRect.top;
        marginLayoutParams.leftMargin = frameRect.left;
        marginLayoutParams.width = frameRect.width();
        marginLayoutParams.height = frameRect.height();
        binding.rlFrameArea.setLayoutParams(marginLayoutParams);

        // 根据调整后的框尺寸，计算小屏上的预览区域尺寸
        Rect previewRect = ImageUtils.getPreviewFrameRect(frameRect.width(), frameRect.height());
        previewWidth = previewRect.width();
        previewHeight = previewRect.height();

        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) binding.flRenderArea.getLayoutParams();
        marginLayoutParams2.topMargin = previewRect.top;
        marginLayoutParams2.leftMargin = previewRect.left;
        marginLayoutParams2.width = previewRect.width();
        marginLayoutParams2.height = previewRect.height();
        binding.flRenderArea.setLayoutParams(marginLayoutParams2);

        // The background and frame images are loaded into the framed preview only, which is shown
        // for types 4 and 6.
        Glide.with(this).load(R.drawable.preview_def_bg).into(binding.ivBg);
        Glide.with(this).load(R.drawable.preview_def_frame).into(binding.ivFrame);
    }

    private void setupAbstractPreview() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // As in the dream preview, the base size is a square on the container's shorter side;
        // types 3 and 4 build their scripts from this size.
        float viewRatio = binding.rlContainer.getWidth() * 1f / binding.rlContainer.getHeight();
        int viewWidth = binding.rlContainer.getWidth();
        int viewHeight = viewWidth;
        if (viewRatio > 1.0f) {
            viewHeight = binding.rlContainer.getHeight();
            viewWidth = viewHeight;
        }

        ViewGroup viewGroup = binding.rlP5JSContainer;
        // Type 4 puts the WebView inside the framed preview's render area; types 3 and 5 use the
        // plain p5.js container.
        if (inputFromType == 4) {
            viewGroup = binding.flRenderArea;
        }
        // contentRatio and initScale keep their square, 100 percent defaults unless type 5
        // replaces them from the render script's canvas size.
        float contentRatio = 1.0f;
        int initScale = 100;
        if (inputFromType == 3) {
            webView = P5JSTemplateManager.createWebView(template, viewWidth, viewHeight, viewGroup);
        } else if (inputFromType == 4) {
            layoutPreview(viewWidth, viewHeight);
            webView = P5JSTemplateManager.createWebView(template, previewWidth, previewHeight, viewGroup);
        } else if (inputFromType == 5) {
            String renderScript = P5JSTemplateManager.getInstance().getRenderPath();
            String originalHtml = P5JSTemplateManager.getInstance().wrapInHtml(renderScript);
            float width = P5JSTemplateManager.getInstance().parseCanvasWidth(renderScript);
            // contentRatio is the canvas aspect parsed from the script, for example 800x600 gives
            // 1.333; the WebView is then sized by fitting that ratio into the container.
            contentRatio = width / P5JSTemplateManager.getInstance().parseCanvasHeight(renderScript);
            //再自适应p5js中的内容到webview中
            CropRect newRect = ImageUtils.fitRectToAspect(binding.rlContainer.getWidth(), binding.rlContainer.getHeight(), contentRatio);
            float fitWidth = newRect.width;
            //加载到webview中
            webView = P5JSTemplateManager.loadWebView(originalHtml, (int) fitWidth, (int) newRect.height, viewGroup);
            // The WebView's initial scale is a percentage, so a 400 px wide canvas shown in a 1000
            // px wide view gets initScale 250 and fills the width.
            initScale = (int) (fitWidth / width * 100.0f);
        }
        webView.setInitialScale(initScale);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // TouchConsumer receives the WebView's touch events.
        webView.setOnTouchListener(new TouchConsumer(this));
        // jsCode is built from the template and the square base size for every p5.js type, and
        // exportCode shares it for types 3 and 4.
        jsCode = P5JSTemplateManager.getInstance().buildRenderScriptDefault(template, viewWidth, viewHeight, false, false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The page reaches Java through the object registered as "saveThumbDataManager", with
        // callbacks delivered to SaveActivityJsListener.
        webView.addJavascriptInterface(new JSInterface(new SaveActivityJsListener(this)), "saveThumbDataManager");
        webView.setWebViewClient(new WebClientListener(this));

        // The watermark overlay follows the content's ratio, which is 1 except for type 5.
        applyAspectRatio(contentRatio);
    }

    // 水印区域按内容比例适配到容器中
    private void applyAspectRatio(float ratio) {
        // fitRectToAspect fits the given ratio into the container, and the overlay takes that size
        // so the watermark sits over the content rather than the whole container.
        CropRect size = ImageUtils.fitRectToAspect(binding.rlContainer.getWidth(), binding.rlContainer.getHeight(), ratio);
        ViewGroup.LayoutParams layoutParams = binding.rlWaterMaskArea.getLayoutParams();
        layoutParams.width = (int) size.width;
        layoutParams.height = (int) size.height;
        binding.rlWaterMaskArea.setLayoutParams(layoutParams);
    }

    /**
     * Package-private so that helper classes holding this activity can end the loading state; it
     * hides the spinner and removes the mask that covers the preview while loading.
     */
    void hideLoading() {
        binding.rlLoading.setVisibility(View.INVISIBLE);
        binding.viewMask.setVisibility(View.GONE);
    }

    private void updateVipViews() {
        // Users who may use paid features see no VIP badge, no remove-watermark prompt and no
        // watermark overlay; others see all three.
        if (BillingManager2.canUseFeatures()) {
            binding.ivVip.setVisibility(View.INVISIBLE);
            binding.tvRemoveWatermark.setVisibility(View.INVISIBLE);
            binding.rlWaterMaskArea.setVisibility(View.INVISIBLE);
        } else {
            binding.ivVip.setVisibility(View.VISIBLE);
            binding.tvRemoveWatermark.setVisibility(View.VISIBLE);
            binding.rlWaterMaskArea.setVisibility(View.VISIBLE);
        }
    }

    private void updateLayoutHeight() {
        ViewGroup.LayoutParams adParams = binding.adLayout.getLayoutParams();
        // A height of 0 collapses the ad area when isOpenAppAdAllowed is false; otherwise it wraps
        // its content.
        adParams.height = AdFrequencyManager.getInstance().isOpenAppAdAllowed() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        binding.adLayout.setLayoutParams(adParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The renderer exists only for the GLSL types, hence the null check.
        if (previewPlayer != null) {
            previewPlayer.stop();
        }
        if (webView != null) {
            // The WebView is removed from its parent before destroy() and the field cleared, so
            // later onPause/onResume or export callbacks skip it.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        EventBus.getDefault().unregister(this);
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
        // Resuming also re-checks the ad area height, which may have changed while the activity
        // was in the background.
        if (webView != null) {
            webView.onResume();
        }
        updateLayoutHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(StatusModel event) {
        updateVipViews();
        updateLayoutHeight();
    }

    private void exportCode() {
        // Code export is a paid feature; other users are sent to VipActivity and nothing is
        // written.
        if (!BillingManager2.canUseFeatures()) {
            VipActivity.start(this, 6);
            return;
        }

        //监听埋点
        if (inputFromType == 1 || inputFromType == 7 || inputFromType == 6) {
            EventTracker.logEvent("Generative功能_完成页_导出代码", "1.1", false);
        } else if (inputFromType == 3 || inputFromType == 5 || inputFromType == 4) {
            EventTracker.logEvent("abstract功能_完成页_导出代码", "1.1", false);
        }

        // Types with no branch below (2, 8, 9) export an empty string under a timestamp .txt name.
        String projectCode = "";
        String outputFileName = System.currentTimeMillis() + ".txt";
        if (inputFromType == 1 || inputFromType == 6) {
            projectCode = glslCode;
            outputFileName = "exportCode.glsl.txt";
        } else if (inputFromType == 7) {
            // For type 7 the exported text is the value returned by getCurrentDir, the same value
            // passed as the prompt to the renders.
            projectCode = GenerativeProjectManager.getInstance().getCurrentDir();
            outputFileName = "exportCode.glsl.txt";
        } else if (inputFromType == 3 || inputFromType == 4) {
            projectCode = jsCode;
            outputFileName = "exportCode.js.txt";
        } else if (inputFromType == 5) {
            projectCode = P5JSTemplateManager.getInstance().getRenderPath();
            outputFileName = "exportCode.js.txt";
        }
        final String finalProjectCode = projectCode;
        String finalOutputFileName = outputFileName;
        // The file is written to the temp directory on a worker, and the share sheet opens on the
        // UI thread only if the activity is still alive.
        ThreadUtils.execute(() -> {
            String path = AppDirectories.getInstance().getTempDir() + finalOutputFileName;
            AppContext.writeString(finalProjectCode, path); // 代码导出
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ShareHelper shareHelper = new ShareHelper(this);
                shareHelper.shareFile(path, false, "text/plain", null, "", null);
            });
        });
    }

    private void shareResult() {
        //监听埋点
        if (inputFromType == 1) {
            if (jumpType == 1) {
                EventTracker.logEvent("加号页_完成页_分享", "1.0", false);
            } else {
                EventTracker.logEvent("Generative功能_完成页_分享", "1.0", false);
            }
        } else if (inputFromType == 2) {
            EventTracker.logEvent("Dream功能_完成页_分享", "1.0", false);
        } else if (inputFromType == 3) {
            if (jumpType == 1) {
                EventTracker.logEvent("加号页_完成页_分享", "1.0", false);
            } else {
                EventTracker.logEvent("abstract功能_完成页_分享", "1.0", false);
            }
        }
        // Move-picture results share the video and skip the image exports; the analytics above run
        // first for every type.
        if (movePicVideoPath != null) {
            saveMovePicVideo(true);
            return;
        }
        // Both image shares render at 2000x2000 and share from the temp directory.
        if (inputFromType == 1 || inputFromType == 7 || inputFromType == 6) {
            exportBitmap(2000, 2000, true);
        } else if (inputFromType == 3 || inputFromType == 5 || inputFromType == 4) {
            exportTemplatePng(2000, 2000, true);
        } else if (inputFromType == 2) {
            // The dream share options popup is placed under the share icon: x is the share area's
            // x plus the icon's x, and y is the bottom area's y plus the icon's y plus 49 dp.
            float x = binding.rlShareArea.getX() + binding.ivShare.getX();
            float y = binding.rlBottomArea.getY() + binding.ivShare.getY() + DisplayUtils.dp2px(49.0F);
            binding.rlShareOptions.setX(x);
            binding.rlShareOptions.setY(y);
            binding.flOptionsArea.setVisibility(View.VISIBLE);
        }
    }

    private void shareDreamOriginal() {
        EventTracker.logEvent("Dream功能_完成页_分享原图", "1.4", false);
        // Shares the original dream image (watermarked if the overlay is visible) without the
        // prompt text.
        saveDreamPng(2000, 2000, true);
        binding.flOptionsArea.setVisibility(View.INVISIBLE);
    }

    private void shareDreamWithPrompt() {
        //监听埋点
        EventTracker.logEvent("Dream功能_完成页_分享带描述词", "1.4", false);
        binding.flOptionsArea.setVisibility(View.INVISIBLE);
        // The wait dialog blocks the screen until the composed image is written and shared, or
        // until the error case dismisses it.
        WaitDialog waitDialog = new WaitDialog(this, "", false);
        waitDialog.show();
        String imagePath = dreamProject.getSrcPath();
        String key = dreamProject.key;
        // The watermark state is read here, before any background work, and passed into the
        // composition.
        boolean watermarkShown = isWatermarkShown();
        ResultCallback<Bitmap> bitMapResultCallback = bitmap -> {
            // A null or recycled bitmap means the composition failed, so the user gets an error
            // toast.
            if (bitmap == null || bitmap.isRecycled()) {
                ToastUtils.showText(getResources().getString(R.string.export_error));
                waitDialog.dismiss();
            } else {
                ThreadUtils.execute(() -> {
                    // The composed image goes to the temp directory, since it is only being
                    // shared.
                    String fileName = AppDirectories.getInstance().getTempDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
                    ImageUtils.saveBitmap(bitmap, fileName, 100, Bitmap.CompressFormat.PNG);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
                    //回收bitmap
                    ActivityBitmapUtils.recycleBitmap(bitmap);

                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        waitDialog.dismiss();
                        shareFile(fileName);
                    });
                });
            }
        };
        // DreamShareManager composes the image with the prompt on a named worker thread and
        // reports through the callback above.
        ThreadUtils.executeNamed("DreamShareManager", () -> DreamShareManager.createDreamShareImage(imagePath, this, bitMapResultCallback, watermarkShown, key));
    }

    private void showExportDialog() {
        boolean staticOnly = false;
        // Move-picture and dream results save directly with no dialog; those checks come first.
        if (movePicVideoPath != null) {
            saveMovePicVideo(false);
            return;
        }
        if (inputFromType == 2) {
            saveDreamPng(2000, 2000, false);
            return;
        }
        if (inputFromType == 3 || inputFromType == 4 || inputFromType == 1 || inputFromType == 6) {
            // Types 3 and 4 with a non-animated template offer images only; types 1 and 6 always
            // get the full option list, since staticOnly is still false here.
            boolean imageOnly = (inputFromType == 3 || inputFromType == 4) && !template.animated ? true : staticOnly;
            ExportOptionsDialog exportOptionsDialog = new ExportOptionsDialog(this, imageOnly);
            exportOptionsDialog.show();
            exportOptionsDialog.setListener(new GenerativeSaveListener(this));
        } else if (inputFromType == 5 || inputFromType == 7) {
            // Type 5 uses the template's animated flag in the same way as types 3 and 4.
            if (inputFromType == 5 && !template.animated) {
                staticOnly = true;
            }
            float width;
            float height;
            if (inputFromType == 5) {
                String renderScript = P5JSTemplateManager.getInstance().getRenderPath();
                width = P5JSTemplateManager.getInstance().parseCanvasWidth(renderScript);
                height = P5JSTemplateManager.getInstance().parseCanvasHeight(renderScript);
            } else {
                // Type 7 always starts from a square 1080x1080 size.
                height = 1080.0F;
                width = 1080.0F;
            }
            // The suggested export size is the canvas ratio fitted into a 1080 square and handed
            // to SizeDialog, whose choice comes back through SaveActivityCallback.
            CropRect size = ImageUtils.fitRectToAspect(1080.0F, 1080.0F, width / height);
            SizeDialog sizeDialog = new SizeDialog(this, staticOnly);
            sizeDialog.setSize((int) size.width, (int) size.height);
            sizeDialog.setListener(new SaveActivityCallback(this));
            sizeDialog.show();
        }
    }

    final void onSaveSuccess() {
        ToastUtils.showText(getResources().getString(R.string.export_success));
        // The save count is read and incremented before it is stored, so the rate dialog can
        // appear on the 1st, 3rd and 5th successful save, and only when shouldShowRateDialog
        // agrees.
        int saveCount = SpManager.getInstance().getDefaultSp().getInt("SP_SAVE_COUNT", 0) + 1;
        if (RateUsDialog.shouldShowRateDialog() && (saveCount == 1 || saveCount == 3 || saveCount == 5)) {
            new RateUsDialog(this).show();
        }
        SpManager.getInstance().getDefaultSp().putInt("SP_SAVE_COUNT", saveCount);
    }

    /**
     * saveType follows the callers in this class: 0 for PNG, 1 for GIF and 2 for MP4. Only type 1
     * gets the per-format events.
     */
    final void logSaveType(int saveType) {
        if (inputFromType == 1) {
            if (jumpType == 1) {
                EventTracker.logEvent("加号页_完成页_保存", "1.0", false);
            } else {
                EventTracker.logEvent("Generative功能_完成页_保存", "1.0", false);
            }
        } else if (inputFromType == 2) {
            EventTracker.logEvent("Dream功能_完成页_保存", "1.0", false);
        } else if (inputFromType == 3) {
            if (jumpType == 1) {
                EventTracker.logEvent("加号页_完成页_保存", "1.0", false);
            } else {
                EventTracker.logEvent("abstract功能_完成页_保存", "1.0", false);
            }
        }

        if (saveType == 0) {
            if (inputFromType == 1) {
                EventTracker.logEvent("Generative功能_完成页_保存_png", "1.0", false);
            }
        } else if (saveType == 1) {
            if (inputFromType == 1) {
                EventTracker.logEvent("Generative功能_完成页_保存_gif", "1.0", false);
            }
        } else if (saveType == 2 && inputFromType == 1) {
            EventTracker.logEvent("Generative功能_完成页_保存_mp4", "1.0", false);
        }
    }

    private void hideWatermark() {
        // Removing the watermark is a paid feature; other users are sent to VipActivity and the
        // overlay stays.
        if (!BillingManager2.canUseFeatures()) {
            VipActivity.start(this, 8);
            return;
        }
        //监听埋点
        if (inputFromType == 1) {
            if (jumpType == 1) {
                EventTracker.logEvent("加号页_完成页_关闭水印", "1.0", false);
            } else {
                EventTracker.logEvent("Generative功能_完成页_关闭水印", "1.0", false);
            }
        } else if (inputFromType == 2) {
            EventTracker.logEvent("Dream功能_完成页_关闭水印", "1.0", false);
        } else if (inputFromType == 3) {
            if (jumpType == 1) {
                EventTracker.logEvent("加号页_完成页_关闭水印", "1.0", false);
            } else {
                EventTracker.logEvent("abstract功能_完成页_关闭水印", "1.0", false);
            }
        }
        // Hiding the overlay is what turns the watermark off, because every export checks
        // isWatermarkShown.
        binding.rlWaterMaskArea.setVisibility(View.INVISIBLE);
    }

    private void shareFile(String filePath) {
        // An empty path does nothing.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The share is queued through a worker and then run via ThreadUtils.post;
        // SaveActivityIdleTaskA is passed as the share's final callback.
        ThreadUtils.execute(() -> {
            ThreadUtils.post(() -> {
                ShareHelper shareHelper = new ShareHelper(GenerativeSaveActivity.this);
                shareHelper.shareFile(filePath, false, "image/*", null, "", new SaveActivityIdleTaskA(this));
            });
        });
    }

    final boolean isWatermarkShown() {
        // Exports read the watermark choice from the overlay's visibility, so views and output
        // stay in step.
        return binding.rlWaterMaskArea.getVisibility() == View.VISIBLE;
    }

    final void exportBitmap(int width, int height, final boolean share) {
        final LoadingDialog dialog = new LoadingDialog(this, getString(R.string.Exporting));
        dialog.show();
        // A one-element array gives the lambdas a flag they can set; cancelling only marks it and
        // closes the dialog, and onBitmapReady checks it when the render finishes.
        final boolean[] cancelled = new boolean[1];
        dialog.setListener(() -> {
            cancelled[0] = true;
            dialog.dismissWithAnimation();
        });

        ThreadUtils.execute(() -> renderBitmap(width, height, bitmap -> onBitmapReady(cancelled, dialog, share, bitmap)));
    }

    private void renderBitmap(int width, int height, ResultCallback<Bitmap> callback) {
        String prompt = "";
        // Type 7 passes the current-directory value as the prompt; the other types pass an empty
        // string.
        if (inputFromType == 7) {
            prompt = GenerativeProjectManager.getInstance().getCurrentDir();
        }
        // Type 6 is rendered with the isOsl flag set.
        boolean isOsl = inputFromType == 6;
        boolean watermarkShown = isWatermarkShown();
        // The exporter works on a clone of the project and receives the preview's elapsed time;
        // the watermark is added to the result before it is passed on.
        new GenerativeImageExporter2(project.clone(), prompt, isOsl, width, height, previewPlayer.getElapsedMillis(), bitmap -> {
            if (watermarkShown) {
                bitmap = ImageUtils.addWatermark(bitmap, true);
            }
            callback.onResult(bitmap);
        });
    }

    private void saveDreamPng(int maxWidth, int maxHeight, boolean share) {
        // Unlike exportBitmap, cancelling here dismisses the dialog plainly; the worker checks the
        // flag after scaling and again on the UI thread.
        boolean[] cancelled = new boolean[]{false};
        LoadingDialog dialog = new LoadingDialog(this, getString(R.string.Exporting));
        dialog.setListener(() -> {
            cancelled[0] = true;
            dialog.dismiss();
        });
        dialog.show();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The source is loaded scaled to fit 2000x2000; share output goes to the temp
                // directory and saves go to DCIM.
                Bitmap scaledBitmap = ActivityBitmapUtils.loadScaledBitmap(dreamProject.getSrcPath(), 2000, 2000);
                String savePath = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
                if (share) {
                    savePath = AppDirectories.getInstance().getTempDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
                }
                //最终保存的图片的路径
                String finalSavePath = savePath;

                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                    //第一步：中心裁剪bitmap
                    int sw = scaledBitmap.getWidth();
                    int sh = scaledBitmap.getHeight();
                    // Center crop to the target ratio. Example: a 1500x2000 source has sRatio 0.75
                    // against dRatio 1, so sh becomes 1500 and the crop starts at y (2000-1500)/2
                    // = 250, giving 1500x1500.
                    float sRatio = sw / (float) sh;
                    float dRatio = maxWidth / (float) maxHeight;
                    Bitmap cloneBitmap = scaledBitmap;
                    if (sRatio != dRatio) {
                        if (sRatio > dRatio) {
                            sw = (int) (sh * dRatio);
                            cloneBitmap = Bitmap.createBitmap(scaledBitmap,
                                    (scaledBitmap.getWidth() - sw) / 2,
                                    0,
                                    sw,
                                    sh);
                        } else {
                            sh = (int) (sw / dRatio);
                            cloneBitmap = Bitmap.createBitmap(scaledBitmap,
                                    0,
                                    (scaledBitmap.getHeight() - sh) / 2,
                                    sw,
                                    sh);
                        }
                    }
                    //第二步：按照大小输出新的图片
                    Bitmap newBitmap = ActivityBitmapUtils.scaleBitmap(cloneBitmap, maxWidth, maxHeight, true);
                    // The loaded bitmap is recycled only when scaling produced a different object.
                    if (newBitmap != scaledBitmap) {
                        scaledBitmap.recycle();
                    }

                    if (newBitmap != null && !newBitmap.isRecycled()) {
                        //是否添加水印
                        if (isWatermarkShown()) {
                            newBitmap = ImageUtils.addWatermark(newBitmap, true);
                        }
                        // A cancel noticed here recycles the result and returns before anything is
                        // written or any UI step runs.
                        if (cancelled[0]) {
                            if (newBitmap != null && !newBitmap.isRecycled()) {
                                newBitmap.recycle();
                            }
                            return;
                        }
                        //新的图片保存到文件中
                        ImageUtils.saveBitmap(newBitmap, finalSavePath, 100, Bitmap.CompressFormat.PNG);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + finalSavePath)));
                        newBitmap.recycle();
                        logSaveType(0);
                    }
                }

                // The final step runs through ThreadUtils.postDelayed with zero delay.
                ThreadUtils.postDelayed(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dialog.dismiss();
                    if (cancelled[0]) {
                        // A cancel that came after the file was written deletes that file.
                        AppContext.deleteFile(finalSavePath);
                        return;
                    }
                    // The file's existence is the success test: if the source failed to load, no
                    // file was written and the user sees an error.
                    if (!new File(finalSavePath).exists()) {
                        ToastUtils.showText(getResources().getString(R.string.export_error));
                        return;
                    }
                    if (share) {
                        shareFile(finalSavePath);
                    } else {
                        onSaveSuccess();
                    }
                }, 0L);
            }
        });
    }

    /**
     * Package-private so that the export dialog listeners can call it; the callback also resumes
     * the WebView, including when the export returns an empty path.
     */
    final void exportTemplatePng(int width, int height, final boolean share) {
        if (webView != null) {
            // The live WebView is paused during export. This callback resumes it once the export
            // returns.
            webView.onPause();
        }
        boolean watermarkShown = isWatermarkShown();
        ResultCallback<String> callback = outputFile -> {
            if (!TextUtils.isEmpty(outputFile)) {
                if (share) {
                    ShareHelper shareHelper = new ShareHelper(this);
                    shareHelper.shareFile(outputFile, false, "image/*", null, "", new SaveActivityIdleTaskB(this));
                } else {
                    logSaveType(0);
                    onSaveSuccess();
                }
            }
            if (webView != null) {
                webView.onResume();
            }
        };
        // Type 3 and type 4 differ only in the boolean passed after the export container: false
        // for type 3, true for type 4.
        if (inputFromType == 3) {
            P5JSTemplateManager.exportPngFromTemplate(this, template, width, height, binding.rlExportContainer, false, watermarkShown, share, callback);
        } else if (inputFromType == 5) {
            String renderScript = P5JSTemplateManager.getInstance().getRenderPath();
            // For type 5 the render script gets frame variables (0 frames, the template's
            // exportImageFrameIndex, false) and is wrapped in HTML before the PNG export starts.
            String fullHtml = P5JSTemplateManager.getInstance().prependFrameVars(renderScript, 0, template.exportImageFrameIndex, false);
            String html = P5JSTemplateManager.getInstance().wrapInHtml(fullHtml);
            P5JSTemplateManager.startPngExport(this, html, width, height, binding.rlExportContainer, false, watermarkShown, share, callback);
        } else if (inputFromType == 4) {
            P5JSTemplateManager.exportPngFromTemplate(this, template, width, height, binding.rlExportContainer, true, watermarkShown, share, callback);
        }
    }

    void exportTemplateMp4(int level, int durationSeconds) {
        if (webView != null) {
            webView.onPause();
        }
        boolean watermarkShown = isWatermarkShown();
        ResultCallback<String> callback = outputFile -> {
            if (!TextUtils.isEmpty(outputFile)) {
                logSaveType(2);
                onSaveSuccess();
            }
            if (webView != null) {
                webView.onResume();
            }
        };
        if (inputFromType == 3) {
            P5JSTemplateManager.exportMp4FromTemplate(this, template, level, durationSeconds, binding.rlExportContainer, false, watermarkShown, callback);
        } else if (inputFromType == 5) {
            String renderScript = P5JSTemplateManager.getInstance().getRenderPath();
            float ratio = P5JSTemplateManager.getInstance().parseCanvasWidth(renderScript) / P5JSTemplateManager.getInstance().parseCanvasHeight(renderScript);
            // For type 5 the frame count is durationSeconds * 30, for example 5 seconds gives 150
            // frames, and the canvas ratio sizes the video.
            String fullHtml = P5JSTemplateManager.getInstance().prependFrameVars(renderScript, durationSeconds * 30, template.exportImageFrameIndex, true);
            String html = P5JSTemplateManager.getInstance().wrapInHtml(fullHtml);
            P5JSTemplateManager.startMp4Export(this, ratio, html, level, durationSeconds, binding.rlExportContainer, false, watermarkShown, callback);
        } else if (inputFromType == 4) {
            P5JSTemplateManager.exportMp4FromTemplate(this, template, level, durationSeconds, binding.rlExportContainer, true, watermarkShown, callback);
        }
    }

    void exportTemplateGif(int level, int durationSeconds) {
        if (webView != null) {
            webView.onPause();
        }
        boolean watermarkShown = isWatermarkShown();
        ResultCallback<String> callback = outputFile -> {
            if (!TextUtils.isEmpty(outputFile)) {
                logSaveType(1);
                onSaveSuccess();
            }
            if (webView != null) {
                webView.onResume();
            }
        };
        if (inputFromType == 3) {
            P5JSTemplateManager.exportGifFromTemplate(this, template, level, durationSeconds, binding.rlExportContainer, false, watermarkShown, callback);
        } else if (inputFromType == 5) {
            String renderScript = P5JSTemplateManager.getInstance().getRenderPath();
            // For a GIF the frame count comes from P5JSTemplateManager.frameCount for the chosen
            // level and duration rather than a fixed rate.
            int frameCount = P5JSTemplateManager.frameCount(level, durationSeconds);
            float canvasWidth = P5JSTemplateManager.getInstance().parseCanvasWidth(renderScript);
            float canvasHeight = P5JSTemplateManager.getInstance().parseCanvasHeight(renderScript);
            float ratio = canvasWidth / canvasHeight;
            String fullHtml = P5JSTemplateManager.getInstance().prependFrameVars(renderScript, frameCount, template.exportImageFrameIndex, true);
            String html = P5JSTemplateManager.getInstance().wrapInHtml(fullHtml);
            P5JSTemplateManager.startGifExport(this, ratio, html, level, durationSeconds, binding.rlExportContainer, false, watermarkShown, callback);
        } else if (inputFromType == 4) {
            P5JSTemplateManager.exportGifFromTemplate(this, template, level, durationSeconds, binding.rlExportContainer, true, watermarkShown, callback);
        }
    }

    public void onBitmapReady(boolean[] cancelled, LoadingDialog dialog, boolean share, Bitmap bitmap) {
        // After a cancel the bitmap is dropped, with no file written, and is recycled together
        // with the dialog dismissal on the UI thread.
        if (cancelled[0]) {
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                ActivityBitmapUtils.recycleBitmap(bitmap);
                dialog.dismissWithAnimation();
            });
            return;
        }

        String savePath = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
        if (share) {
            savePath = AppDirectories.getInstance().getTempDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
        }
        // The bitmap is saved, announced to the media scanner and recycled on the calling thread;
        // only the dialog and the follow-up step move to the UI thread.
        ActivityBitmapUtils.saveBitmap(bitmap, savePath, 100);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
        ActivityBitmapUtils.recycleBitmap(bitmap);

        String finalSavePath = savePath;
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            dialog.dismissWithAnimation();
            if (share) {
                shareFile(finalSavePath);
            } else {
                logSaveType(0);
                onSaveSuccess();
            }
        });
    }

    void exportMp4(int level, int durationSeconds) {
        // Videos are written straight to DCIM under a timestamp name.
        String outputPath = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".mp4";
        // 视频导出配置
        ExportConfig exportConfig;
        try {
            // If prepareFile throws IOException the user gets an error toast and the method
            // returns before any dialog or exporter is created.
            AppContext.prepareFile(outputPath);
            // The video takes the preview renderer's view aspect ratio; the duration is
            // durationSeconds multiplied by 1,000,000 (5 s gives 5,000,000) at 30 frames per
            // second.
            exportConfig = ExportConfig.ExportConfigFactory.fromLevel(level, (float) previewPlayer.viewWidth / previewPlayer.viewHeight, outputPath, false, "", "", durationSeconds * 1000 * 1000, 30.0F, false);
        } catch (IOException e) {
            ToastUtils.showText(getResources().getString(R.string.export_error));
            e.printStackTrace();
            return;
        }
        videoExporter = new VideoExporter();
        videoExporter.init(new FrameExportListener(this),
                new NullExportListener(this));

        LoadingDialog dialog = new LoadingDialog(this, getString(R.string.Exporting));
        dialog.show();
        // Cancelling stops the exporter only if it has not already been released, then closes the
        // dialog.
        dialog.setListener(() -> {
            if (!videoExporter.isReleased()) {
                videoExporter.cancel();
            }
            dialog.dismissWithAnimation();
        });
        videoExporter.export(exportConfig, new ExportResultListener(this, dialog));
    }

    void exportGif(int level, int durationSeconds) {
        int width, height, frameRate;
        // Level 1 gives 300 px at 15 fps, level 2 gives 512 px at 30 fps, and any other level
        // gives 200 px at 15 fps, always square.
        if (1 == level) {
            width = height = 300;
            frameRate = 15;
        } else if (2 == level) {
            width = height = 512;
            frameRate = 30;
        } else {
            width = height = 200;
            frameRate = 15;
        }

        LoadingDialog dialog = new LoadingDialog(this, getString(R.string.Exporting));
        dialog.show();
        final boolean[] cancelled = new boolean[1];
        dialog.setListener(() -> {
            cancelled[0] = true;
            dialog.dismissWithAnimation();
        });

        // The frame total is rate times duration, for example level 2 for 4 seconds gives 30 * 4 =
        // 120 frames.
        int count = frameRate * durationSeconds;
        String outputFile = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".gif";
        int finalWidth = width;
        int finalHeight = height;
        int finalFrameRate = frameRate;
        ThreadUtils.execute(() -> {
            String prompt = "";
            if (inputFromType == 7) {
                prompt = GenerativeProjectManager.getInstance().getCurrentDir();
            }
            boolean isOsl = inputFromType == 6;
            // The GIF exporter runs on a worker with the project field itself, not a clone, plus
            // the preview's elapsed time; MediaScanListener gets the cancel flag, path, rate, size
            // and dialog to finish the save.
            new GenerativeImageExporter(project, prompt, isOsl, finalWidth, finalHeight, count, previewPlayer.getElapsedMillis(),
                    new MediaScanListener(this, cancelled, outputFile, finalFrameRate, finalWidth, finalHeight, dialog));
        });
    }
}
