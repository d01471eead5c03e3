/*
 * Runs an editor for a template-driven sketch that is rendered as HTML in a WebView. initData
 * picks the template from a saved draft, an intent extra or a name lookup, and then initView sizes
 * a square canvas and loads the page. Edits from the parameter panel, the random button, undo and
 * redo all change the one live template object, record ops in the singleton EditHistory, and
 * rebuild the page. Saving sets saveOnDone or exitAfterSave and calls the page's saveThumbPicData.
 * saveOrCreateDraft, given a bitmap, writes the draft and posts onSaveComplete, which reads those
 * flags.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractEditBaseOp;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.EditAiAbstractBinding;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;
import com.dranonix.art.generator.manager.EditHistory;
import com.dranonix.art.generator.manager.P5JSTemplateManager;
import com.dranonix.art.generator.model.IndexedItem;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.utils.CropRect;
import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.RandomUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.prilaren.utils.JsonUtil;
import app.image.ImageUtils;
import app.text.StringUtils;
import com.prilaren.common.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditAiAbstractActivity extends AppCompatActivity {
    private EditAiAbstractBinding binding;
    /**
     * Pixel size of the square canvas, computed once in initView from containLayout; every
     * buildHtml call reuses it, so redraws keep the same size.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Gates onResume: the WebView is resumed, and its animation restarted, only while this is
     * true.
     */
    boolean canvasReady;
    P5JSTemplate template;
    P5JSTemplate pendingTemplate = null;
    /**
     * Set by onSaveClick before the thumbnail request; onSaveComplete then opens the save screen.
     */
    private boolean saveOnDone;
    /**
     * Set by onBackPressed before the thumbnail request; onSaveComplete checks it before
     * saveOnDone, so leaving wins if both are set.
     */
    private boolean exitAfterSave;
    /**
     * True when editing an existing draft; saveOrCreateDraft overwrites that draft's files when
     * set, and otherwise creates a draft and sets this flag so later saves overwrite it.
     */
    private boolean fromDraft;
    /**
     * Read from the intent; when true, going back always saves first, even with no undo history.
     */
    private boolean randomCreate;
    private AiAbstractDraft draft;
    private void initView(){
        EventTracker.logEvent("abstract功能_编辑页", "1.0", false);
        binding.backButton.setOnClickListener((v) -> {
            EditAiAbstractActivity.this.onBackPressed();
        });
        binding.randomButton.setOnClickListener(this::onRandomClick);
        binding.saveButton.setOnClickListener(this::onSaveClick);
        binding.undoBackButton.setOnClickListener(this::onUndoClick);
        binding.undoNextButton.setOnClickListener(this::onRedoClick);
        binding.previewButton.setOnClickListener(this::onPreviewClick);
        binding.editCodeButton.setOnClickListener(this::onCodeClick);
        binding.watermarkImage.setOnClickListener((v) -> {
            onVipMaskClick();
        });
        binding.deleteButton.setOnClickListener((v) -> {
            onVipMaskClick();
        });
        ViewGroup.LayoutParams layoutParams = binding.editWebView.getLayoutParams();
        // Fits a square (aspectRatio 1) inside containLayout. For 1080x1920, previewRatio 0.5625
        // is not above 1, so the width gives 1080x1080; for 1920x1080, previewRatio about 1.78
        // takes the branch, and the height gives 1080x1080.
        float previewRatio = (float) binding.containLayout.getWidth() / (float) binding.containLayout.getHeight();
        float aspectRatio = 1.0F;
        canvasWidth = binding.containLayout.getWidth();
        canvasHeight = (int) (canvasWidth / aspectRatio);
        if (previewRatio > aspectRatio) {
            canvasHeight = binding.containLayout.getHeight();
            canvasWidth = (int) (canvasHeight * aspectRatio);
        }
        layoutParams.width = canvasWidth;
        layoutParams.height = canvasHeight;
        binding.editWebView.setLayoutParams(layoutParams);
        binding.editWebView.setBackgroundColor(Color.BLACK);
        // Page script reaches EditAiAbstractJsCallback under the name saveThumbDataManager;
        // JavaScript has to be enabled below for the bridge to be callable.
        binding.editWebView.addJavascriptInterface(new JSInterface(new EditAiAbstractJsCallback(this)), "saveThumbDataManager");
        // Setting even an empty listener makes sizeView clickable, so it consumes taps.
        binding.sizeView.setOnClickListener((v) -> {
        });
        WebChromeClient chromeClient = new WebChromeClient();
        binding.editWebView.setWebChromeClient(chromeClient);
        WebSettings webSettings = binding.editWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);

        // The whole page is built from the template and the canvas size; refreshCanvas repeats
        // this same build after each edit.
        String html = P5JSTemplateManager.getInstance().buildHtml(template, canvasWidth, canvasHeight);
        binding.editWebView.loadData(html, "text/html", "utf-8");
        binding.editWebView.setInitialScale(100);
        binding.editWebView.getSettings().setLoadWithOverviewMode(true);
        binding.editWebView.getSettings().setUseWideViewPort(true);
        binding.editWebView.setOnTouchListener(new EditAiAbstractTouchBlocker(this));
        binding.editWebView.setWebViewClient(new EditAiAbstractWebViewClient(this));

        // The watermark layer is sized from fitRectToAspect with the same container size and ratio
        // as the canvas.
        CropRect fittedRect = ImageUtils.fitRectToAspect(binding.containLayout.getWidth(), binding.containLayout.getHeight(), aspectRatio);
        ViewGroup.LayoutParams waterLayoutParams = binding.waterMaskAreaLayout.getLayoutParams();
        waterLayoutParams.width = (int) fittedRect.width;
        waterLayoutParams.height = (int) fittedRect.height;
        binding.waterMaskAreaLayout.setLayoutParams(waterLayoutParams);

        // The panel is bound to the live template object, and its changes come back through
        // EditAiAbstractPanelListener.
        binding.p5jsEditPanel.bindTemplate(template);
        binding.p5jsEditPanel.setListener(new EditAiAbstractPanelListener(this));

        // Sets the mask from the current feature access on first show; refreshVipState keeps it
        // current afterwards.
        updateVipMask();
    }

    /**
     * 点击遮罩
     */
    private void onVipMaskClick() {
        // Without feature access, taps on the watermark or the delete button open VipActivity;
        // with access, they just hide the mask.
        if (!BillingManager2.canUseFeatures()) {
            VipActivity.start(this, 7);
        } else {
            binding.waterMaskAreaLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 参数发生修改后,触发重绘
     */
    private void refreshCanvas() {
        // Shows the loading overlay and reloads the whole page, so the sketch restarts from the
        // template's current values.
        Log.e("EditAiAbstractActivity", "refreshCanvas: ");
        showLoading();
        String html = P5JSTemplateManager.getInstance().buildHtml(template, canvasWidth, canvasHeight);
        binding.editWebView.loadData(html, "text/html", "utf-8");
    }

    private void updateVipMask() {
        if (BillingManager2.canUseFeatures()) {
            binding.waterMaskAreaLayout.setVisibility(View.INVISIBLE);
        } else {
            binding.waterMaskAreaLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        binding.loadingLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
        StringUtils.setupAnimation(anim);
        binding.loadingImage.startAnimation(anim);
        binding.maskView.setVisibility(View.VISIBLE);
        // The empty listener makes maskView consume taps, so controls beneath it cannot be used
        // while loading.
        binding.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    final void hideLoading() {
        binding.loadingLayout.setBackgroundColor(Color.TRANSPARENT);
        binding.loadingLayout.setVisibility(View.GONE);
        binding.maskView.setVisibility(View.GONE);
    }

    /**
     * 使用op中存储的参数
     */
    private void applyEditOp(AiAbstractEditBaseOp op, boolean undo) {
        Log.e("EditAiAbstractActivity", "updateEditBaseOpParams: " + op);
        // Redo applies paramMap, and undo applies lastParamMap, which holds the values from before
        // the edit. A null or empty map returns before the panel, canvas or buttons are refreshed.
        Map<String, Object> param = op.paramMap;
        if (undo) {
            param = op.lastParamMap;
        }
        if (param == null || param.size() == 0) return;
        //全部
        if (op.editType == -1) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                Object value = param.get(key);
                if (value == null) continue;
                if ("colors".equals(key)) {
                    if (value instanceof List) {
                        List<String> colorList = (List<String>) value;
                        ArrayList<Integer> colorValueList = new ArrayList<>();
                        for (String color : colorList) {
                            // Color.parseColor throws on a string it cannot parse, which leaves
                            // this method before the refresh steps run.
                            colorValueList.add(Color.parseColor(color));
                        }
                        P5JSTemplateManager.applyColorValues(template, colorValueList);
                    }
                } else if ("seed".equals(key)) {
                    template.randomSeed = (int) value;
                } else {
                    for (P5JSTemplate.P5JSTemplateElement element : template.params) {
                        if (element.paramName.equals(key)) {
                            element.value = value;
                            break;
                        }
                    }
                }
            }
        } else if (op.editType == -2) {
            //颜色
            Set<String> keys = param.keySet();
            // editType -2 applies only the colors list; any other key, or a value that is not a
            // List, is ignored.
            for (String key : keys) {
                Object value = param.get(key);
                if (value instanceof List) {
                    List<String> colorList = (List<String>) value;
                    if ("colors".equals(key)) {
                        ArrayList<Integer> colorValueList = new ArrayList<>();
                        for (String color : colorList) {
                            colorValueList.add(Color.parseColor(color));
                        }
                        P5JSTemplateManager.applyColorValues(template, colorValueList);
                    }
                }
            }
        } else {
            //参数
            Set<String> keys = param.keySet();
            // Any other editType sets plain params by name only; colors and seed get no special
            // handling here.
            for (String key : keys) {
                Object value = param.get(key);
                if (value == null) continue;
                for (P5JSTemplate.P5JSTemplateElement element : template.params) {
                    if (element.paramName.equals(key)) {
                        element.value = value;
                        break;
                    }
                }
            }
        }
        // Panel, canvas and buttons are refreshed once, after all keys are applied, so a single
        // page reload covers the whole op.
        binding.p5jsEditPanel.refreshParamViews();
        refreshCanvas();
        updateUndoRedoButtons();
    }

    /**
     * 刷新撤回,恢复按钮状态
     */
    final void updateUndoRedoButtons() {
        // Both buttons are first reset to unselected and unclickable, then each is enabled only if
        // EditHistory allows that step.
        binding.undoBackButton.setSelected(false);
        binding.undoNextButton.setSelected(false);

        binding.undoBackButton.setClickable(false);
        binding.undoNextButton.setClickable(false);

        if (EditHistory.getInstance().canRedo()) {
            binding.undoNextButton.setSelected(true);
            binding.undoNextButton.setClickable(true);
        }
        if (EditHistory.getInstance().canUndo()) {
            binding.undoBackButton.setSelected(true);
            binding.undoBackButton.setClickable(true);
        }
    }

    /**
     * Static helpers take the activity as a parameter and reach its fields directly. This one
     * applies a color list to the live template and redraws.
     */
    static void applyColors(EditAiAbstractActivity activity, List list) {
        P5JSTemplateManager.applyColorValues(activity.template, list);
        activity.refreshCanvas();
    }

    /**
     * INVISIBLE keeps the top bar's space in the layout, unlike GONE.
     */
    static void setTopBarVisible(EditAiAbstractActivity activity, boolean visible) {
        if (visible) {
            activity.binding.navTopLayout.setVisibility(View.VISIBLE);
        } else {
            activity.binding.navTopLayout.setVisibility(View.INVISIBLE);
        }
    }

    static void saveOrCreateDraft(EditAiAbstractActivity activity, Bitmap bitmap) {
        if (activity.fromDraft) {
            AiAbstractDraftManager draftManager = AiAbstractDraftManager.getInstance();
            AiAbstractDraft draft = activity.draft;
            String json = JsonUtil.toJsonSafe(activity.template);
            // For an existing draft, the thumbnail is overwritten as a JPEG at quality 80 and the
            // template JSON at the draft's project path. Then every draft in the manager list with
            // the same id gets a new editTime before the list is saved.
            ImageUtils.saveBitmap(bitmap, draft.getUsedThumbPath(), 80, Bitmap.CompressFormat.JPEG);
            AppContext.writeText(json, draft.getUsedProjectPath());
            List<AiAbstractDraft> drafts = draftManager.getDrafts();
            for (AiAbstractDraft d : drafts) {
                if (d.id == draft.id) {
                    d.editTime = System.currentTimeMillis();
                }
            }
            draftManager.saveDrafts();
            // IndexedItem(2) is posted on EventBus for subscribers of that type.
            EventBus.getDefault().post(new IndexedItem(2));
        } else {
            // For a new draft, fromDraft is set after createDraft, so the next save overwrites
            // this draft instead of making another.
            activity.draft = AiAbstractDraftManager.getInstance().createDraft(bitmap, activity.template, activity.randomCreate);
            activity.fromDraft = true;

        }
        // onSaveComplete is posted through ThreadUtils.postDelayed with a 0 delay rather than
        // called inline.
        ThreadUtils.postDelayed(() -> activity.onSaveComplete(), 0);
    }

    /**
     * params字段的值是 int或float类型,根据paramName应用value到值
     *
     * @param paramName 参数名
     * @param value     待设置的新值
     */
    static void applyParamValue(EditAiAbstractActivity activity, String paramName, float value) {
        // Returns with no change when there is no template or param list.
        if (activity.template == null || activity.template.params == null) return;
        P5JSTemplate oldTemplate = null;
        try {
            // The clone made before the change becomes the undo side of the history op; if cloning
            // throws, oldTemplate stays null and is passed on as is.
            oldTemplate = activity.template.clone();//备份
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        boolean unchanged = false;
        for (P5JSTemplate.P5JSTemplateElement element : activity.template.params) {
            if (element == null) continue;
            if (paramName.equals(element.paramName)) {
                // valueType 1 compares and stores the value truncated to int, so a value of 3.7
                // against a stored 3 counts as unchanged. valueType 2 compares and stores the
                // float as given.
                if (element.valueType == 1) {
                    int intValue = (int) element.value;
                    if (intValue == (int) value) {
                        unchanged = true;
                    }
                    element.value = (int) value;
                } else if (element.valueType == 2) {
                    if (((Number) element.value).floatValue() == value) {
                        unchanged = true;
                    }
                    element.value = value;
                }
                break;
            }
        }
        // unchanged only becomes true when a param of that name with valueType 1 or 2 already
        // holds the value. Otherwise, even when no name matches, an op with editType -1 is pushed
        // and the canvas is redrawn.
        if (!unchanged) {
            // 参数发生改变才record加入历史记录
            EditHistory.getInstance().push(new AiAbstractEditBaseOp(activity.template, oldTemplate, -1));
            activity.updateUndoRedoButtons();
            activity.refreshCanvas();
        }
    }

    public void onCodeClick(View view) {
        EventTracker.logEvent("abstract功能_编辑页_代码", "1.1", false);
        Intent intent = new Intent(this, EditAiAbstractCodeActivity.class);
        // Passes the current template in the p5JSTemplate extra, the same key initData reads for
        // random creation.
        intent.putExtra("p5JSTemplate", template);
        startActivity(intent);
    }

    public void onRandomClick(View view) {
        int oldRandomSeed = template.randomSeed;
        P5JSTemplate oldTemplate = null;
        try {
            //保存旧对象
            oldTemplate = template.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Randomizes using the panel's color lists and refreshes the panel views, then records the
        // before and after templates as one op with editType -1.
        P5JSTemplateManager.randomizeTemplate(template, binding.p5jsEditPanel.getColorLists());
        binding.p5jsEditPanel.refreshParamViews();
        //保存新对象
        EditHistory.getInstance().push(new AiAbstractEditBaseOp(template, oldTemplate, -1));
        refreshCanvas();
        updateUndoRedoButtons();
    }

    public void onSaveClick(View view) {
        EventTracker.logEvent("abstract功能_总保存", "1.0", false);
        // An opened draft with nothing to undo goes straight to the save screen without writing.
        // Otherwise the thumbnail is requested first, and saveOnDone makes onSaveComplete open the
        // save screen afterwards.
        if (fromDraft && !EditHistory.getInstance().canUndo()) {
            EventTracker.logAbstractSave(template.getId());
            Intent intent = new Intent(this, GenerativeSaveActivity.class);
            intent.putExtra("p5JSTemplate", template);
            intent.putExtra("INPUT_FROM_TYPE", 3);
            startActivity(intent);
        } else {
            //非草稿箱或有编辑,先生成草稿
            showLoading();
            binding.editWebView.evaluateJavascript("javascript:saveThumbPicData()", v -> Log.e("EditAiAbstractActivity", "initView: javascript:saveThumbPicData()"));
            Log.e("EditAiAbstractActivity", "getTemplateThumb: ");
            saveOnDone = true;
        }
    }

    /**
     * 撤销
     */
    public void onUndoClick(View v) {
        // undo returns the op to reverse, and its earlier values are applied; redo below applies
        // the op's new values.
        if (EditHistory.getInstance().canUndo()) {
            applyEditOp(EditHistory.getInstance().undo(), true);
        }
    }

    /**
     * 恢复
     */
    public void onRedoClick(View v) {
        if (EditHistory.getInstance().canRedo()) {
            applyEditOp(EditHistory.getInstance().redo(), false);
        }
    }


    public void onPreviewClick(View view) {
        Intent intent = new Intent(this, EditPreviewActivity.class);
        intent.putExtra("fromType", 102);
        intent.putExtra("p5JSTemplate", template);
        startActivity(intent);
    }

    public void initData() {
        // Without a network the activity shows an error and finishes. Both steps are posted
        // through ThreadUtils.postDelayed and skipped if the activity is already closing.
        if (!ImageUtils.isNetworkAvailable(this)) {
            ThreadUtils.postDelayed(() -> {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                //如果没有网络
                ToastUtils.showText(getString(R.string.Network_error));
                finish();
            }, 0);
            return;
        }
        boolean randomInit = false;
        try {
            // The keys formWork and formRandomCreate pick one of three sources: a saved draft's
            // project JSON, a template passed in the intent, or a template loaded by templateName
            // with a new random seed.
            fromDraft = getIntent().getBooleanExtra("formWork", false);
            randomCreate = getIntent().getBooleanExtra("formRandomCreate", false);
            if (fromDraft) {
                //从草稿箱打开
                draft = (AiAbstractDraft) getIntent().getSerializableExtra("draft");
                if (draft != null) {
                    String projectPath = draft.getUsedProjectPath();
                    template = P5JSTemplateManager.getInstance().parseTemplateJson(projectPath);
                }
            } else if (randomCreate) {
                //随机创建的
                template = (P5JSTemplate) getIntent().getSerializableExtra("p5JSTemplate");
            } else {
                String templateName = getIntent().getStringExtra("templateName");
                template = P5JSTemplateManager.getInstance().loadTemplate(templateName);
                if (template != null) {
                    template.randomSeed = RandomUtils.randomInt(0, 10000);
                    randomInit = true;
                }
            }

            // The loaded template's color values are handed to the manager before any randomizing.
            List<String> colorValues = P5JSTemplateManager.collectColorValues(template);
            P5JSTemplateManager.getInstance().setTemplateList(colorValues);
            if (randomInit) {
                // Only templates loaded by name get their colors shuffled on first entry; drafts
                // and passed-in templates keep their own colors.
                P5JSTemplateManager.randomizeTemplate(template, P5JSTemplateManager.getInstance().buildColorPalettes(template));//首次进入先随机打散颜色
            }
            P5JSTemplateManager.getInstance().getDefaultColors();
            // EditHistory is a shared singleton, so it is cleared for each new template; otherwise
            // undo could reach ops from an earlier session.
            EditHistory.getInstance().clear();//每次初始化模板都清空
        } catch (Exception e) {
            Log.e("EditAiAbstractActivity", "initData: " + e.toString());
        }

        // initView runs after 200 ms, and only if the activity is still alive and a template was
        // loaded. It reads containLayout's size, which is 0 before the first layout pass.
        ThreadUtils.postDelayed(() -> {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            if (template == null) {
                finish();
                return;
            }
            initView();

        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditAiAbstractBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Paired with unregister in onDestroy, so refreshVipState stops receiving events once the
        // activity is destroyed.
        EventBus.getDefault().register(this);
        showLoading();
        ThreadUtils.execute(this::initData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.editWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed only once the canvas is ready, and animated templates then
        // restart their animation through callAnimation.
        if (canvasReady) {
            binding.editWebView.onResume();
            if (null != template && template.animated) {
                binding.editWebView.evaluateJavascript("javascript:callAnimation()", e -> {
                    Log.e("EditAiAbstractActivity", "initView: javascript:callAnimation()");
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(StatusModel statusModel) {
        updateVipMask();
    }

    public void onSaveComplete() {

        // Skips UI work if the activity is closing, since this runs from a posted task.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        hideLoading();//保存完成,关闭loading
        // exitAfterSave is checked first, and super.onBackPressed bypasses this class's override,
        // so leaving does not start another save.
        if (exitAfterSave) {
            ToastUtils.showText(getString(R.string.Project_Saved));
            //保存完成,退出页面
            super.onBackPressed();
        } else if (saveOnDone) {
            EventTracker.logAbstractSave(template.getId());
            Intent intent = new Intent(this, GenerativeSaveActivity.class);
            intent.putExtra("p5JSTemplate", template);
            intent.putExtra("INPUT_FROM_TYPE", 3);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving saves first when the editor came from random creation or has any undoable edit;
        // the actual exit then runs from onSaveComplete. With nothing to save, it goes back at
        // once.
        if (randomCreate || EditHistory.getInstance().canUndo()) {
            showLoading();
            binding.editWebView.evaluateJavascript("javascript:saveThumbPicData()", v -> Log.e("EditAiAbstractActivity", "initView: javascript:saveThumbPicData()"));
            Log.e("EditAiAbstractActivity", "getTemplateThumb: ");
            exitAfterSave = true;
        } else {
            super.onBackPressed();
        }
    }

}
