/*
 * Runs the image-to-image editing screen, where the user enters a prompt, picks a style, canvas
 * ratio and one source image, and sets options before submitting a DreamTask. onCreate sets up the
 * prompt field and listeners, then reads the dream config on a background thread; the adapters are
 * built back on the UI thread only when that config exists. A create click goes through
 * onCreateClicked, which uses canSubmit to route either to ShopActivity or straight to submit.
 * submit shows a LoadingDialog and runs the task in the background. A successful draft either
 * launches AIDreamLoading2Activity at once or is parked in pendingDraft until onResume, depending
 * on waitingForResult. lexiconMode and the points label are shared state, updated from activity
 * results and StatusModel events.
 */
package com.dranonix.art.generator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem;
import com.dranonix.art.generator.bean.config.dream.DreamGroup;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.bean.lexicon.LexiconType;
import com.dranonix.art.generator.bean.lexicon.LexiconUseState;
import com.dranonix.art.generator.adapter.DualListAdapter;
import com.dranonix.art.generator.adapter.StyleAdapter;
import com.dranonix.art.generator.adapter.ImageSlotAdapter;
import com.dranonix.art.generator.adapter.CanvasRatioAdapter;
import com.dranonix.art.generator.adapter.ReferenceAdapter;
import com.dranonix.art.generator.databinding.ImageToImageBinding;
import com.dranonix.art.generator.dialog.DenoisingDialog;
import com.dranonix.art.generator.dialog.LoadingDialog;
import com.dranonix.art.generator.dialog.StyleHelpDialog;
import com.dranonix.art.generator.dialog.MessageDialog;
import com.dranonix.art.generator.dialog.ClosePromptDialog;
import com.dranonix.art.generator.dialog.DismissDialog;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.task.DreamTask;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.manager.PermissionManager;
import com.dranonix.art.generator.manager.LexiconManager;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ConfigRepository;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.keyboard.KeyboardListener;
import com.dranonix.art.generator.view.crop.CropImageBean;
import com.dranonix.art.generator.http.HttpRequests;
import com.prilaren.common.AppContext;

import lib.base.utils.common.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageToImageActivity extends AppCompatActivity {

    /**
     * Passed to ShopActivity.startForResult; an OK result carrying INPUT_REWARD_AD set to true
     * leads to submit(true).
     */
    private static final int REQUEST_REWARD_AD = 201;
    /**
     * Passed to MediaSelectActivity; an OK result adds the returned crop bean to the image slot.
     */
    private static final int REQUEST_CROP_IMAGE = 1001;
    /**
     * An OK result under this code replaces the current crop bean instead of adding one.
     */
    private static final int REQUEST_CLIPPING = 2001;
    /**
     * An OK result under this code applies LexiconManager's current use state to the prompt and
     * turns lexicon mode on.
     */
    private static final int REQUEST_AI_DREAM_LEXICON = 1101;
    
    // 触摸状态
    private static final int STATE_IGNORE = -1;
    /**
     * dispatchTouchEvent moves touchState from the initial STATE_IGNORE to STATE_DOWN on a press,
     * and to STATE_SCROLLING once the finger travels touchSlop. Only a gesture still in STATE_DOWN
     * at release clears the prompt focus.
     */
    private static final int STATE_DOWN = 0;
    private static final int STATE_SCROLLING = 2;

    /**
     * Assigned in onCreate and used by nearly every method, so no view access may run before
     * onCreate.
     */
    ImageToImageBinding binding;

    /**
     * Read from the intent in onCreate. Its display prompt prefills the input, and while the input
     * still matches it, its getPrompt value is sent as the task's second prompt.
     */
    private UserWorkDisplay userWorkDisplay;

    /**
     * Distance in pixels from ViewConfiguration; a move shorter than this still counts as a tap.
     */
    private int touchSlop;
    private int touchState = STATE_IGNORE;
    /**
     * Reused for every gesture; set again on each ACTION_DOWN.
     */
    private final PointF touchDownPoint = new PointF();

    /**
     * All five adapters stay null until loadCanvasItems finds a DreamGroup, which is why the
     * methods below check them for null first.
     */
    private CanvasRatioAdapter canvasRatioAdapter;
    private StyleAdapter styleAdapter;
    private ImageSlotAdapter imageSlotAdapter;
    private DualListAdapter dualListAdapter;
    private ReferenceAdapter referenceAdapter;

    /**
     * Refreshed from styleAdapter at each create click. submit also needs it to be non-null.
     */
    private DreamStyleItem selectedStyle;
    /**
     * Set true only when a lexicon result is applied. Cleared by choosing a style, by confirming
     * the close prompt, or by the prompt becoming empty; each of these calls updateEditUi.
     */
    private boolean lexiconMode;
    /**
     * True from onResume until onPause or a cancelled loading dialog. It decides whether a
     * finished task launches its result now or stores it in pendingDraft.
     */
    private boolean waitingForResult;
    private boolean boyTypeSelected;
    /**
     * Holds a successful draft, and its pro flag, that arrived while waitingForResult was false.
     * onResume launches it and clears pendingDraft.
     */
    private AiDreamDraft pendingDraft;
    private boolean pendingVip;
    /**
     * A new dialog is created on each submit. dismissLoading sets it back to null.
     */
    private LoadingDialog loadingDialog;

    /**
     * Starts the screen only when PermissionManager grants access; otherwise the call does
     * nothing.
     */
    public static void start(Context context) {
        if (PermissionManager.getInstance().checkAccess(context)) {
            Intent intent = new Intent(context, ImageToImageActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Same access check as start. The work travels as a Serializable under the key
     * "userWorkDisplay", which onCreate reads back.
     */
    public static void startWithWork(Context context, UserWorkDisplay displayInfo) {
        if (PermissionManager.getInstance().checkAccess(context)) {
            Intent intent = new Intent(context, ImageToImageActivity.class);
            intent.putExtra("userWorkDisplay", displayInfo);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ImageToImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Must be set before the first touch reaches dispatchTouchEvent, which compares move
        // distance against it.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        
        binding.promptInput.setTypeface(Typeface.createFromAsset(AppContext.context.getAssets(), "font/Rubik-Regular.ttf"));
        // Caps input at 2000 characters. refreshSubmitState needs fewer than 2000, so a prompt of
        // exactly 2000 characters leaves the submit state unselected.
        binding.promptInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        binding.promptInput.setPadding(DisplayUtils.dp2px(15), 
            DisplayUtils.dp2px(5), 
            DisplayUtils.dp2px(60), 
            DisplayUtils.dp2px(5));
        // The label shows the same 2000 limit used by the filter.
        binding.maxLengthText.setText(String.format(Locale.getDefault(), getString(R.string.max_length), 2000));
        binding.clearButton.setVisibility(View.INVISIBLE);
        CommonUtils.applyTextStyle(binding.titleText);
        CommonUtils.applyTextStyle(binding.styleTitleText);
        CommonUtils.applyTextStyle(binding.ratioTitleText);
        CommonUtils.applyTextStyle(binding.imageTitleText);
        CommonUtils.applyTextStyle(binding.optionTitleText);
        CommonUtils.applyTextStyle(binding.referenceTitleText);
        binding.extraPanel.setVisibility(View.GONE);
        binding.extraLabel.setVisibility(View.GONE);
        binding.inputMask.setVisibility(View.INVISIBLE);
        // Runs before any adapter exists, so styleAdapter is null here. Only the lexicon toggle,
        // the edit button and the panel widths are updated.
        updateEditUi();

        // Assigned before the background load below is started, so the UI runnable posted by
        // loadCanvasItems sees it when prefilling the prompt.
        userWorkDisplay = (UserWorkDisplay) getIntent().getSerializableExtra("userWorkDisplay");

        // The new counts reach the points label through updateVipState.
        DreamRequestManager.queryProCards((info, error) -> {
            ProCardManager.getInstance().updateCardInfo(info);
            // StatusModel is delivered to updateVipState on the main thread because of
            // ThreadMode.MAIN, whatever thread this callback runs on.
            EventBus.getDefault().post(new StatusModel());
        });

        // Runs loadCanvasItems off the main thread; it posts the adapter setup back through
        // runOnUiThread.
        ThreadUtils.executeNamed("ImageToImageActivity", new Runnable(){

            @Override
            public void run() {
                loadCanvasItems();
            }
        });
        
        binding.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        binding.promptInput.addTextChangedListener(new PromptTextWatcher(this));
        // Gaining focus shows the input mask and scrolls the input to the top of the scroll view.
        // Losing focus hides the keyboard and the mask.
        binding.promptInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        CommonUtils.hideKeyboard(binding.promptInput);
                    }
                    if (hasFocus) {
                        scrollToInput();
                    } else {
                        hideInputMask();
                    }
                }
            });
        binding.createButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    onCreateClicked();
                }
            });
        binding.helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StyleHelpDialog dialog = new StyleHelpDialog(ImageToImageActivity.this);
                    dialog.setType(1);
                    dialog.show();
                }
            });
        binding.styleHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStyleHelp(getString(R.string.What_is_style), getString(R.string.What_is_style_message));
                }
            });
        // Opens the shop with type 2; no result is awaited here, unlike the create flow.
        binding.shopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logDreamRemainingTimesClick();
                    ShopActivity.start(ImageToImageActivity.this, 2);
                }
            });
        // The button starts invisible in onCreate; here it only empties the prompt.
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.promptInput.setText("");
                }
            });
        // Clearing focus here triggers the focus listener above, which hides both the keyboard and
        // the mask.
        binding.contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (binding.promptInput.hasFocus()) {
                        binding.promptInput.clearFocus();
                    }
                }
            });
        // In lexicon mode this opens the lexicon screen in its used state. Otherwise it behaves
        // like lexiconButton, so the close-prompt dialog in onLexiconClicked is never reached from
        // this toggle.
        binding.lexiconToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lexiconMode) {
                        AiDreamLexiconActivity.startWithUsedState(ImageToImageActivity.this, true);
                        EventTracker.logLexiconClick();
                    } else {
                        onLexiconClicked();
                    }
                }
            });
        binding.lexiconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLexiconClicked();
                }
            });
        binding.lexiconEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AiDreamLexiconActivity.startWithUsedState(ImageToImageActivity.this, true);
                    EventTracker.logLexiconClick();
                }
            });
            
        // When the keyboard closes by other means, clearing focus keeps the mask and focus state
        // in step with it.
        KeyboardListener.register(this, new KeyboardListener.KeyboardListenerImpl() {
                @Override
                public void onKeyboardVisibleChange(int keyboardHeight, int screenHeight, int offset, boolean isVisible, View rootView) {
                    if (!isVisible) {
                        binding.promptInput.clearFocus();
                    }
                }
        });
        // Paired with the unregister in onDestroy. updateVipState touches binding, so it must not
        // receive events after the activity is gone.
        EventBus.getDefault().register(this);
        EventTracker.logEvent("img功能_编辑页", "1.2", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Deletes AiDreamManager's temp directory on a background thread after the screen is
        // destroyed.
        ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.deleteFile(new File(AiDreamManager.getInstance().getTempDir()));
                }
            });
    }

    private void hideInputMask() {
        binding.inputMask.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, a successful task result is stored in pendingDraft instead of launching
        // its screen.
        waitingForResult = false;
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void updateVipState(StatusModel event) {
        refreshLists();
        int dreamPoint = (BillingManager2.canUseFeatures() ? ProCardManager.getInstance().getVipCount() : ProCardManager.getInstance().getDailyCount()) + ProCardManager.getInstance().getExtraCards();
        binding.pointsText.setText(String.valueOf(dreamPoint));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The new counts reach the points label through updateVipState.
        DreamRequestManager.queryProCards((info, error) -> {
            ProCardManager.getInstance().updateCardInfo(info);
            EventBus.getDefault().post(new StatusModel());
        });
        // Shows points from the cached ProCardManager values at once; the query above corrects
        // them later through updateVipState.
        refreshLists();
        int dreamPoint = (BillingManager2.canUseFeatures() ? ProCardManager.getInstance().getVipCount() : ProCardManager.getInstance().getDailyCount()) + ProCardManager.getInstance().getExtraCards();
        binding.pointsText.setText(String.valueOf(dreamPoint));
        // Set before the pending draft check, so results arriving from now on launch immediately.
        waitingForResult = true;
        
        // 检查是否有待处理的草稿
        if (pendingDraft != null) {
            // A draft that finished while the screen was paused is launched with the pro flag
            // captured at submit time.
            AIDreamLoading2Activity.launch(this, pendingDraft, pendingVip);
            dismissLoading();
            pendingDraft = null;
        }
        
        // A dialog still showing after returning is told to restart.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.restart();
        }
    }

    private void setupCanvasRatios(List<DreamCanvasItem> canvasItems) {
        // 初始化画幅比例列表
        binding.canvasRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });
        canvasRatioAdapter = new CanvasRatioAdapter();
        // 设置点击监听器
        canvasRatioAdapter.setListener(new CanvasRatioAdapter.CanvasRatioListener() {
                @Override
                public void onCanvasRatioClicked(int index) {
                    onRatioSelected(index);
                }
        });
        binding.canvasRecyclerView.setAdapter(canvasRatioAdapter);

        // 设置数据
        if (canvasRatioAdapter != null) {
            canvasRatioAdapter.setData(canvasItems);
        }
    }
    
    /**
     * Has no effect; submit and the image slot listener read the choice later through
     * getSelectedIndex.
     */
    public void onRatioSelected(int index) {
        // 切换比例时无需额外处理
    }

    /**
     * Returns true when the create flow must go through ShopActivity first. That happens when
     * ProCardManager reports no remaining cards, or when a pro option is selected in either
     * option list. The same value decides whether proBadge is shown.
     */
    private boolean canSubmit() {
        // Starts out true when ProCardManager reports no remaining cards; either pro selection
        // below can only turn it true.
        boolean result = !ProCardManager.getInstance().hasRemainingCards();

        // 检查DualListAdapter
        if (dualListAdapter != null && dualListAdapter.isProSelected()) {
            result = true;
        }

        // 检查ReferenceAdapter
        if (referenceAdapter != null && referenceAdapter.isProSelected()) {
            result = true;
        }

        return result;
    }

    /**
     * Expects at least two styles; with fewer, or a null one among the first two, the adapter is
     * attached but gets no data. All of them are common styles, the second is selected at start.
     */
    private void setupStyleList(DreamGroup dreamGroup) {
        // A missing group or style list leaves styleAdapter null, which makes onCreateClicked rely
        // on the still-null selectedStyle and return early.
        if (dreamGroup == null || dreamGroup.getStyles() == null) {
            return;
        }
        binding.styleRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new StyleAdapter();
        // 设置点击监听器
        styleAdapter.setListener(new StyleAdapter.StyleListener() {
                @Override
                public void onStyleSelected(DreamStyleItem styleItem) {
                    // 如果处于lexiconMode，退出并清空输入框
                    if (lexiconMode) {
                        lexiconMode = false;
                        updateEditUi();
                        binding.promptInput.setText("");
                    }
                }
            });
        binding.styleRecyclerView.setAdapter(styleAdapter);
        
        if (dreamGroup.getStyles().size() >= 2) {

            if (dreamGroup.getStyles().get(0) != null && dreamGroup.getStyles().get(1) != null) {

                // This version's config has one list of styles, none of them VIP.
                List<DreamStyleItem> commonStyles = dreamGroup.getStyles();
                List<DreamStyleItem> vipStyles = new ArrayList<>();

                styleAdapter.setData(commonStyles, vipStyles);

                styleAdapter.select(0, 1);

            }
        }

    }

    /**
     * Builds the single image slot list. Its listener opens media selection, opens the denoising
     * dialog and opens the crop editor.
     */
    private void setupImageSlots() {
        binding.imageSlotRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        imageSlotAdapter = new ImageSlotAdapter(this, new ImageSlotAdapter.ImageSlotListener() {
            @Override
            public void onAddClick() {
                // Falls back to ratio index 0 when the ratio list has not been built.
                int currentRatioIndex = canvasRatioAdapter != null ? canvasRatioAdapter.getSelectedIndex() : 0;
                MediaSelectActivity.startForResult(ImageToImageActivity.this, currentRatioIndex, 1, REQUEST_CROP_IMAGE);
            }

            @Override
            public void onDenoisingClick(CropImageBean cropBean) {
                if (cropBean == null) return;
                DenoisingDialog dialog = new DenoisingDialog(ImageToImageActivity.this);
                dialog.setDenoising(cropBean.denoising);
                // The dialog's changes go through CropDenoisingListener, which is given the tapped
                // bean.
                dialog.setListener(new CropDenoisingListener(cropBean));
                dialog.show();
            }

            @Override
            public void onEditClick(CropImageBean cropBean) {
                if (cropBean != null) {
                    int currentRatioIndex = canvasRatioAdapter != null ? canvasRatioAdapter.getSelectedIndex() : 0;
                    // The crop editor is started without a request code here, so no
                    // onActivityResult branch is tied to this call.
                    ImageCropActivity.startWithBean(ImageToImageActivity.this, currentRatioIndex, cropBean);
                    EventTracker.logImageEditClick();
                }
            }
        });
        binding.imageSlotRecyclerView.setAdapter(imageSlotAdapter);
    }

    /**
     * Checks run in order: refresh the style, require a style, drop fast repeat clicks, log,
     * require the create button to be selected, refresh the submit state, then log the style and
     * route.
     */
    private void onCreateClicked() {
        // 先获取最新的selectedStyle，确保与用户当前的选择一致
        if (styleAdapter != null) {
            selectedStyle = styleAdapter.getSelectedStyle();
        }
        
        if (selectedStyle == null) {
            return;
        }
        if (ActivityBitmapUtils.isFastClick()) {
            return;
        }
        EventTracker.logEvent("Dream功能_编辑页_create点击", "1.4", false);

        if (!binding.createButton.isSelected()) {
            return;
        }

        refreshSubmitState();

        // 检查风格ID
        if (selectedStyle.getId() == 1000) {
            // Style 1000 is logged by its English prompt with spaces replaced, so "oil painting"
            // becomes "oil_painting"; other styles log their numeric id.
            EventTracker.logDreamCreateClick(selectedStyle.getPromptEnValue().replaceAll(" ", "_"));
        } else {
            EventTracker.logDreamCreateClick(String.valueOf(selectedStyle.getId()));
        }

        if (canSubmit()) {
            // The shop is opened with type 3. Only an OK result with INPUT_REWARD_AD set submits,
            // and then with randomCombos true.
            ShopActivity.startForResult(this, 3, REQUEST_REWARD_AD);
        } else {
            submit(false);
        }
    }

    private void onLexiconClicked() {
        if (lexiconMode) {
            ClosePromptDialog dialog = new ClosePromptDialog(this,
                getString(R.string.DreamArt_Generator_ClosePop_Title),
                getString(R.string.DreamArt_Generator_ClosePop_Content),
                getString(R.string.DreamArt_Generator_ClosePop_Cancel),
                getString(R.string.DreamArt_Generator_ClosePop_Confirm));
            dialog.setListener(new ClosePromptDialog.ClosePromptListener() {
                    @Override
                    public void onConfirm() {
                        lexiconMode = false;
                        updateEditUi();
                        binding.promptInput.setText("");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            dialog.show();
        } else {
            String prompt = binding.promptInput.getText().toString();
            if (!TextUtils.isEmpty(prompt)) {
                // A prompt still equal to the work's display prompt is sent as empty, so the
                // lexicon screen gets only text the user typed.
                if (userWorkDisplay != null && prompt.equals(userWorkDisplay.getDisplayPrompt())) {
                    prompt = "";
                }
            }
            AiDreamLexiconActivity.startWithPrompt(this, prompt);
            EventTracker.logLexiconClick();
        }
    }

    /**
     * Marks the submit state view selected only when the prompt is non-empty, shorter than 2000
     * characters and an image is in the slot. Example: "cat" with no image gives false.
     */
    final void  refreshSubmitState() {
        if (imageSlotAdapter == null) {
            return;
        }
        String prompt = binding.promptInput.getText().toString();
        boolean canSubmit = !TextUtils.isEmpty(prompt) && prompt.length() < 2000;
        if (canSubmit && imageSlotAdapter.getCropBean() == null) {
            canSubmit = false;
        }
        binding.submitStateView.setSelected(canSubmit);

        // An emptied prompt also leaves lexicon mode, clearing the lexicon state together with the
        // text.
        if (TextUtils.isEmpty(prompt) && lexiconMode) {
            lexiconMode = false;
            updateEditUi();
            binding.promptInput.setText("");
        }
    }

    /**
     * Passes lexiconMode to the style adapter when it exists and toggles the edit button. Both
     * prompt panels are set to 330dp wide in either mode.
     */
    private void updateEditUi() {
        if (styleAdapter != null) {
            styleAdapter.setLexiconMode(lexiconMode);
        }
        binding.lexiconToggle.setSelected(lexiconMode);
        binding.lexiconEditButton.setVisibility(lexiconMode ? View.VISIBLE : View.INVISIBLE);
        ViewGroup.LayoutParams layoutParams = binding.promptPanel.getLayoutParams();
        layoutParams.width = DisplayUtils.dp2px(330);
        binding.promptPanel.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = binding.promptPanelBackground.getLayoutParams();
        layoutParams2.width = DisplayUtils.dp2px(330);
        binding.promptPanelBackground.setLayoutParams(layoutParams2);
    }

    private void refreshLists() {
        // The badge is visible exactly when a create click would route to the shop.
        binding.proBadge.setVisibility(canSubmit() ? View.VISIBLE : View.INVISIBLE);
        if (dualListAdapter != null) {
            dualListAdapter.notifyDataSetChanged();
        }
        if (referenceAdapter != null) {
            referenceAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every request code is ignored unless the result is RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_REWARD_AD) {
            if (intent != null && intent.getBooleanExtra("INPUT_REWARD_AD", false)) {
                submit(true);
            }
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            // The crop result arrives as a JSON string under "imageCropBean" and is parsed with
            // fastjson.
            if (intent == null || TextUtils.isEmpty(intent.getStringExtra("imageCropBean"))) {
                return;
            }
            CropImageBean cropImageBean = JSON.parseObject(intent.getStringExtra("imageCropBean"), CropImageBean.class);
            if (cropImageBean != null) {
                if (imageSlotAdapter != null) {
                    // The added bean is followed by a fresh denoising dialog; changes are written
                    // into this parsed cropImageBean instance.
                    imageSlotAdapter.addCropBean(cropImageBean);
                    DenoisingDialog dialog = new DenoisingDialog(this);
                    dialog.setListener(new DenoisingDialog.DenoisingListener() {
                            @Override
                            public void onDenoisingChanged(int i) {
                                cropImageBean.denoising = i;
                            }
                        });
                    dialog.show();
                    EventTracker.logEvent("img功能_编辑页_图片编辑_完成", "1.2", false);
                }
                // Adding an image can make the prompt submittable, so the state is refreshed here.
                refreshSubmitState();
            }
        } else if (requestCode == REQUEST_CLIPPING) {
            if (intent == null || TextUtils.isEmpty(intent.getStringExtra("imageCropBean"))) {
                return;
            }
            CropImageBean cropImageBean = JSON.parseObject(intent.getStringExtra("imageCropBean"), CropImageBean.class);
            if (cropImageBean != null) {
                if (imageSlotAdapter != null) {
                    imageSlotAdapter.replaceCropBean(cropImageBean);
                    DenoisingDialog dialog = new DenoisingDialog(this);
                    // The dialog starts from the current slot bean's denoising value, and each
                    // change writes to whatever getCropBean returns at that moment.
                    dialog.setDenoising(imageSlotAdapter.getCropBean().denoising);
                    dialog.setListener(new DenoisingDialog.DenoisingListener() {
                            @Override
                            public void onDenoisingChanged(int i) {
                                imageSlotAdapter.getCropBean().denoising = i;
                            }
                        });
                    dialog.show();
                    EventTracker.logEvent("img功能_编辑页_图片编辑_完成", "1.2", false);
                }
            }
        } else if (requestCode == REQUEST_AI_DREAM_LEXICON) {
            LexiconUseState useState = LexiconManager.getInstance().getLexiconUseState();
            if (useState != null) {
                // The lexicon display text replaces the prompt, and lexicon mode stays on until
                // one of the exits described on the field.
                binding.promptInput.setText(useState.getDisplayText());
                lexiconMode = true;
                // 检查是否包含 "NAI.Type.Boy"
                if (useState.getLexiconType() != null && "NAI.Type.Boy".equals(useState.getLexiconType().getId())) {
                    // boyTypeSelected follows the latest applied lexicon type. It is passed to a
                    // DreamTask only while lexicon mode is on.
                    boyTypeSelected = true;
                } else {
                    boyTypeSelected = false;
                }
                updateEditUi();
            }
        }
    }

    /**
     * A fixed, non-scrolling option list; each selection calls refreshLists so the pro badge
     * follows the choice.
     */
    private void setupDualList() {
        binding.dualListRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        dualListAdapter = new DualListAdapter();
        // 设置点击监听器
        dualListAdapter.setListener(new DualListAdapter.DualListListener() {
                @Override
                public void onDualListSelected() {
                    // 通知主界面更新ui
                    refreshLists();
                }
            });
        binding.dualListRecyclerView.setAdapter(dualListAdapter);
    }
    
    /**
     * Same arrangement as the dual list; a pro selection here also makes canSubmit true.
     */
    private void setupReferenceList() {
        binding.referenceRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        referenceAdapter = new ReferenceAdapter();
        // 设置点击监听器
        referenceAdapter.setListener(new ReferenceAdapter.ReferenceListener() {
                @Override
                public void onReferenceSelected() {
                    // 通知主界面更新ui
                    refreshLists();
                }
            });
        binding.referenceRecyclerView.setAdapter(referenceAdapter);
    }

    /**
     * Reads the dream config, then builds five ratio items in fixed order, starting with 3:4.
     * Setup only happens when the config is present.
     */
    public void loadCanvasItems() {
        DreamGroup dreamGroup = ConfigRepository.getInstance().getDreamGroup();
        final List<DreamCanvasItem> canvasItems = new ArrayList<>();
        canvasItems.add(new DreamCanvasItem(0, 4, "3:4"));
        canvasItems.add(new DreamCanvasItem(1, 0, "1:1"));
        canvasItems.add(new DreamCanvasItem(2, 1, "9:16"));
        canvasItems.add(new DreamCanvasItem(3, 3, "4:3"));
        canvasItems.add(new DreamCanvasItem(4, 2, "16:9"));
        
        // 在主线程中更新UI
        if (dreamGroup != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Check if activity is still alive
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    
                    setupCanvasRatios(canvasItems);
                    setupStyleList(dreamGroup);
                    setupImageSlots();
                    setupDualList();
                    setupReferenceList();
                    
                    // Runs after the lists are built and before the work prompt is restored.
                    AiDreamManager.getInstance().reset(false);
                    
                    if (userWorkDisplay != null) {
                        binding.promptInput.setText(userWorkDisplay.getDisplayPrompt());
                    }
                }
            });
        }
    }

    /**
     * Sends the current prompt, style, crop bean and ratio to a DreamTask; randomCombos is true
     * only on the reward path.
     */
    private void submit(boolean randomCombos) {
        if (imageSlotAdapter == null || canvasRatioAdapter == null || selectedStyle == null) {
            return;
        }

        // A non-null block dialog stops the submission; its dismissal finishes the activity.
        DismissDialog dismissDialog = PermissionManager.getInstance().getBlockDialog(this);
        if (dismissDialog != null) {
            dismissDialog.setListener(new DismissDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }

        // 计算promptPositive和promptNegative
        String promptPositive = binding.promptInput.getText().toString();
        String promptNegative = "";
        if (userWorkDisplay != null) {
            String positiveText = userWorkDisplay.getDisplayPrompt();
            if (!TextUtils.isEmpty(positiveText) && positiveText.equals(promptPositive)) {
                promptNegative = userWorkDisplay.getPrompt();
            }
        }
        
        // 创建并执行AIDreamTask
        int type = randomCombos ? 2 : 1;
        // Captured at submit time, so a billing change during the task does not alter the flag
        // passed on launch.
        final boolean proOnly = !BillingManager2.canUseFeatures();
        // The last argument is true only when lexicon mode is on and the last applied lexicon type
        // set boyTypeSelected.
        DreamTask aiDreamTask = new DreamTask(this, promptPositive, promptNegative, selectedStyle, imageSlotAdapter.getCropBean(), type, canvasRatioAdapter.getSelectedIndex(), false, lexiconMode && boyTypeSelected);
        aiDreamTask.listener = new DreamTask.DreamTaskListener() {
            @Override
            public void onSuccess(String requestId, AiDreamDraft draft, String promptPositive) {
                // waitingForResult is read when the posted runnable runs, not when the task
                // finishes, so a pause in between parks the draft instead.
                ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (waitingForResult) {
                                AIDreamLoading2Activity.launch(ImageToImageActivity.this, draft, proOnly);
                                dismissLoading();
                            } else {
                                pendingDraft = draft;
                                pendingVip = proOnly;
                            }
                        }
                    }, 0L);
            }

            @Override
            public void onFailure(final int code) {
                // A failure only closes the loading dialog; the prompt and selections stay as they
                // were for another try.
                ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    }, 0L);
            }
        };
            
        loadingDialog = new LoadingDialog(this, getString(R.string.Processing));
        // Cancelling while waiting sets waitingForResult false, so a later success goes into
        // pendingDraft, and it opens RateUsTeaseActivity. The next onResume then launches the
        // parked draft.
        loadingDialog.setListener(new LoadingDialog.LoadingListener() {
                @Override
                public void onCancel() {
                    if (waitingForResult) {
                        waitingForResult = false;
                        RateUsTeaseActivity.start(ImageToImageActivity.this, 2);
                    }
                }
            });
        // The dialog is shown before the task starts, so an immediate failure still has a dialog
        // to dismiss.
        loadingDialog.show();
        
        // 执行任务
        ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    EventTracker.logEvent("提交任务（Image to Image）", "1.2", false);
                    aiDreamTask.execute();
                }
            });
        EventTracker.logEvent("img功能_编辑页_提交", "1.2", false);
        // In lexicon mode, one event is logged for mode 1 versus any other mode, one for each
        // option with a non-empty id, and one for the lexicon type id.
        if (lexiconMode) {
            EventTracker.logEvent("Dream功能_编辑页_咒语生成器_完成", "1.6", false);
            LexiconManager manager = LexiconManager.getInstance();
            LexiconUseState useState = manager.getLexiconUseState();
            if (useState != null) {
                // 咒语生成器_智能垫图_完成_xxx
                int mode = useState.getMode();
                if (mode == 1) {
                    EventTracker.logEvent("咒语生成器_智能垫图_完成_NAI", "1.6", false);
                } else {
                    EventTracker.logEvent("咒语生成器_智能垫图_完成_SD", "1.6", false);
                }

                List<LexiconOption> globalParams = useState.getLexiconOptions();
                if (globalParams != null) {
                    for (LexiconOption option : globalParams) {
                        if (option != null && !TextUtils.isEmpty(option.getOptionId())) {
                            EventTracker.logEvent("咒语生成器_智能垫图_完成_" + option.getOptionId(), "1.6", false);
                        }
                    }
                }

                LexiconType lexiconType = useState.getLexiconType();
                if (lexiconType != null && !TextUtils.isEmpty(lexiconType.getId())) {
                    EventTracker.logEvent("咒语生成器_智能垫图_完成_" + lexiconType.getId(), "1.6", false);
                }
            }
        }
        
    }

    /**
     * Shows the mask, whose click clears focus, then scrolls by the window-space gap between the
     * input area and the scroll view. Example: input top 900 and scroll top 200 gives scrollBy
     * 700.
     */
    private void scrollToInput() {
        binding.inputMask.setVisibility(View.VISIBLE);
        binding.inputMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.promptInput.clearFocus();
                }
            });
        // 获取binding.inputArea在窗口中的位置
        int[] inputPos = new int[]{0, 0};
        binding.inputArea.getLocationInWindow(inputPos);
        
        // 获取binding.scrollView的位置
        int[] scrollPos = new int[]{0, 0};
        binding.scrollView.getLocationInWindow(scrollPos);
        
        // 计算需要滚动的距离：让输入区域顶部对齐binding.scrollView顶部
        int scrollY = inputPos[1] - scrollPos[1];
        
        // 滚动到计算出的位置
        binding.scrollView.scrollBy(0, scrollY);
    }

    private void showStyleHelp(String title, String message) {
        new MessageDialog(this, title, message).show();
    }

    /**
     * Resets the field so onResume's restart check skips a dialog that is already closed.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState = STATE_DOWN;
                touchDownPoint.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == STATE_DOWN) {
                    if (CommonUtils.distance(x, y, touchDownPoint.x, touchDownPoint.y) >= touchSlop) {
                        touchState = STATE_SCROLLING;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == STATE_DOWN) {
                    binding.promptInput.clearFocus();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
