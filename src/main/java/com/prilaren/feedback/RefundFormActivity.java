/*
 * Collects a refund claim on one scrolling form: a reason picked from an animated drop-down menu,
 * a detail text, up to three evidence images, up to three order-detail images, an order number, a
 * refund amount and a contact id. Every text change, image add and reason pick re-runs
 * validateForm(false), so the submit button's selected state tracks whether the form currently
 * passes. A tap on submit while it is not selected re-runs validation with reminders and scrolls
 * to the first failing field. A tap while it is selected starts a background upload, and
 * submitRefund then sends the form with the collected image URLs. Back navigation writes a JSON
 * draft while submitState is still 0, and restoreDraft fills the form from the refund field. A
 * HandlerThread started in onCreate and quit in onDestroy runs the startup worker task.
 */
package com.prilaren.feedback;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranonix.art.generator.R;
import com.prilaren.common.AppContext;
import com.prilaren.feedback.api.RefundApi;
import com.prilaren.feedback.api.RefundErrorType;
import com.prilaren.feedback.api.request.RefundRequest;
import com.prilaren.feedback.http.response.WechatRefundReasonResponse;
import com.prilaren.feedback.keyboard.SoftKeyboardObserver;
import com.prilaren.feedback.FeedbackManager;
import com.prilaren.feedback.refund.model.WechatRefund;
import com.prilaren.feedback.view.ConfirmDialog;
import com.prilaren.feedback.view.EvidenceImageView;
import com.prilaren.feedback.view.ExampleDialog;
import com.prilaren.feedback.view.LoadingDialog;
import com.prilaren.feedback.view.TipDialog;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class RefundFormActivity extends Activity implements View.OnClickListener {
    /**
     * Host view passed to every dialog this screen opens: confirm, example, loading and tip
     * dialogs.
     */
    ViewGroup rootView;
    private ScrollView scrollView;
    private ImageView backButton;
    private RelativeLayout reasonBar;
    private RelativeLayout reasonBarInMenu;
    private EditText detailsInput;
    private TextView detailsCountText;
    TextView evidenceCountText;
    TextView orderDetailsCountText;
    private TextView orderDetailsTip;
    LinearLayout evidenceArea;
    LinearLayout orderDetailsArea;
    ImageView evidenceAddButton;
    ImageView detailsAddButton;
    private FrameLayout reasonMenuContainer;
    private LinearLayout reasonMenu;
    LinearLayout reasonMenuAdd;
    private TextView reasonText;
    private TextView reasonTextInMenu;
    private EditText orderNumInput;
    EditText refundNumInput;
    TextView yuanLabel;
    private EditText wechatIdInput;
    private LinearLayout exampleLayout;
    private TextView remindReason;
    private TextView remindDetails;
    private TextView remindOrderNum;
    private TextView remindRefundNum;
    private TextView remindOrderDetails;
    private TextView remindVx;
    TextView submitButton;
    private LoadingDialog loadingDialog;
    /**
     * Both permissions are requested together, and only on SDK levels above LOLLIPOP and below
     * TIRAMISU.
     */
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both image pickers return under result code 10003, so this remembers which add button
     * started the pick and decides whether the copied image goes to the evidence row or the
     * order-detail row.
     */
    private View pendingImageView;
    /**
     * Last EditText touched, set by focusListener; the shared textWatcher uses it to tell whether
     * the details field is the one being typed in.
     */
    EditText focusedInput;

    /**
     * Created on the first show only and then reused, so its start and end heights are the ones
     * captured that first time.
     */
    private ValueAnimator menuAnimator;
    /**
     * Used as both width and height of every evidence thumbnail added by addEvidenceView; it is 0
     * until assigned.
     */
    int evidenceImageSize;
    int detailsImageSize;
    /**
     * Keys are the random UUID tags set on each thumbnail view, and values are local image paths.
     * Insertion order is kept, so saveDraft and the upload loops walk images in the order they
     * were added.
     */
    LinkedHashMap<Object, String> evidencePaths = new LinkedHashMap<>();
    LinkedHashMap<Object, String> detailsPaths = new LinkedHashMap<>();
    /**
     * Cleared at the start of each evidence upload pass and copied into the request by
     * submitRefund.
     */
    List<String> evidenceUrls = new ArrayList<>();
    List<String> detailsUrls = new ArrayList<>();
    /**
     * Reset to false on every submit; the upload loops check it after each permit is acquired and
     * stop when it is set.
     */
    boolean uploadCancelled;// 是否取消了上传任务
    /**
     * Starts as true so that runOnUi drops posted work until onCreate has run, and is set back to
     * true in onDestroy.
     */
    private boolean destroyed = true;
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Draft data read by restoreDraft; when null, restoreDraft leaves the form untouched.
     */
    WechatRefund refund;
    /**
     * Absolute path of the external files dir when media is mounted, otherwise the internal files
     * dir. saveDraft does nothing while it is empty or null.
     */
    String storageRoot;
    SharedPreferences preferences;
    /**
     * Each upload loop acquires one permit before handing an image to uploadImage, so with two
     * permits at most two images go out before permits come back. The loops release one themselves
     * only when they stop on cancellation.
     */
    final Semaphore uploadPermits = new Semaphore(2);
    /**
     * Set to 1 in the submit success handler, after which saveDraft returns early on back or
     * close.
     */
    int submitState;// 为0时才保存草稿

    /**
     * Records which input was touched without consuming the event: returning false lets the
     * EditText still take focus and place the cursor.
     */
    private View.OnTouchListener focusListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v instanceof EditText) {
                    focusedInput = (EditText) v;
                }
            }
            return false;
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This watcher is shared by the details, order number and contact id fields, so the
            // counter is only updated when the details field was the last one touched.
            if (focusedInput == detailsInput) {
                // Above 100 characters the counter is left at its last value rather than updated.
                if (s.length() > 100) {
                    return;
                }
                detailsCountText.setText(getString(R.string.text_details_num, s.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change in a watched field silently re-checks the whole form and updates the
            // submit button's enabled look.
            submitButton.setSelected(validateForm(false));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_form);
        // Must be cleared before onReasonsLoaded below, because runOnUi drops runnables while this
        // flag is true.
        destroyed = false;

        // The worker looper has to be running before InitWorkerTask is posted at the end of
        // onCreate.
        workerThread = new HandlerThread("RefundForm");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        File externalFilesDir = null;
        // getExternalFilesDir can return null, so the internal files dir is the fallback;
        // storageRoot stays null only if both are unavailable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalFilesDir = AppContext.context.getExternalFilesDir("");
        }
        if (externalFilesDir == null) {
            externalFilesDir = AppContext.context.getFilesDir();
        }
        if (externalFilesDir != null) {
            storageRoot = externalFilesDir.getAbsolutePath();
        }

        rootView = findViewById(R.id.root_view);
        scrollView = findViewById(R.id.scroll_view);
        backButton = findViewById(R.id.btn_back);
        reasonBar = findViewById(R.id.rl_reason_bar);
        reasonBarInMenu = findViewById(R.id.rl_reason_bar_in_menu);
        detailsInput = findViewById(R.id.et_details_content);
        detailsCountText = findViewById(R.id.tv_details_num);
        evidenceCountText = findViewById(R.id.tv_evi_num);
        orderDetailsCountText = findViewById(R.id.tv_order_details_num);
        orderDetailsTip = findViewById(R.id.tv_order_details_tip);
        evidenceArea = findViewById(R.id.ll_evi_img_area);
        orderDetailsArea = findViewById(R.id.ll_order_details_bar);
        evidenceAddButton = findViewById(R.id.cv_evidence_empty);
        detailsAddButton = findViewById(R.id.cv_details_empty);
        reasonMenuContainer = findViewById(R.id.fl_refund_reason_menu);
        reasonMenu = findViewById(R.id.ll_refund_reason_menu);
        reasonMenuAdd = findViewById(R.id.ll_refund_reason_menu_add);
        reasonText = findViewById(R.id.tv_refund_reason);
        reasonTextInMenu = findViewById(R.id.tv_refund_reason_in_menu);
        orderNumInput = findViewById(R.id.et_order_num);
        refundNumInput = findViewById(R.id.et_refund_num);
        yuanLabel = findViewById(R.id.tv_yuan);
        wechatIdInput = findViewById(R.id.et_vx_num);
        exampleLayout = findViewById(R.id.ll_show_example);
        remindReason = findViewById(R.id.tv_remind_reason);
        remindDetails = findViewById(R.id.tv_remind_details);
        remindOrderNum = findViewById(R.id.tv_remind_order_num);
        remindRefundNum = findViewById(R.id.tv_remind_refund_num);
        remindOrderDetails = findViewById(R.id.tv_remind_order_details);
        remindVx = findViewById(R.id.tv_remind_vx);
        submitButton = findViewById(R.id.tv_submit);

        // 默认的退款原因
        WechatRefundReasonResponse wechatRefundReasons = new WechatRefundReasonResponse();
        // The default reasons are shown right away, so the menu has entries while fetchReasons is
        // still running.
        wechatRefundReasons.reasons = Arrays.asList(
                new WechatRefundReasonResponse.WechatRefundReasonConfig("重复扣款"),
                new WechatRefundReasonResponse.WechatRefundReasonConfig("付款后未能成功解锁VIP资源"),
                new WechatRefundReasonResponse.WechatRefundReasonConfig("对商品或服务不满意"),
                new WechatRefundReasonResponse.WechatRefundReasonConfig("存在应用BUG"),
                new WechatRefundReasonResponse.WechatRefundReasonConfig("其他原因")
        );
        onReasonsLoaded(this, wechatRefundReasons);
        FeedbackManager.getInstance().fetchReasons(new ReasonRequestCallback(this));

        detailsCountText.setText(getString(R.string.text_details_num, 0));
        // Posted to the views' message queues, so these tasks run after onCreate returns rather
        // than inline.
        evidenceArea.post(new InitEvidenceScrollTask(this));
        evidenceCountText.setText(getString(R.string.img_dvi_num, 0));
        orderDetailsArea.post(new InitOrderScrollTask(this));
        orderDetailsCountText.setText(getString(R.string.img_dvi_num, 0));

        backButton.setOnClickListener(this);
        reasonBar.setOnClickListener(this);
        reasonBarInMenu.setOnClickListener(this);
        reasonMenuContainer.setOnClickListener(this);
        evidenceAddButton.setOnClickListener(this);
        detailsAddButton.setOnClickListener(this);
        exampleLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        detailsInput.setOnTouchListener(focusListener);
        orderNumInput.setOnTouchListener(focusListener);
        refundNumInput.setOnTouchListener(focusListener);
        wechatIdInput.setOnTouchListener(focusListener);

        detailsInput.addTextChangedListener(textWatcher);
        orderNumInput.addTextChangedListener(textWatcher);
        // The amount field gets its own watcher, which caps input at 8 characters and 2 decimals
        // and re-validates the form itself instead of using textWatcher.
        refundNumInput.addTextChangedListener(new DecimalInputWatcher(refundNumInput, 8, 2));
        wechatIdInput.addTextChangedListener(textWatcher);

        new SoftKeyboardObserver(getWindow().getDecorView(), new KeyboardCallback(this));

        // Startup work runs on the worker thread, off the UI thread.
        workerHandler.post(new InitWorkerTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this is set, background results routed through runOnUi no longer touch views.
        // Quitting the HandlerThread discards tasks still queued on the worker.
        destroyed = true;
        if (workerThread != null) {
            workerThread.quit();
        }
    }

    /**
     * 上传失败后清理临时目录并提示
     */
    static void onUploadFailed(RefundFormActivity activity, RefundErrorType errorType) {
        // Static so that helper classes can call it from any thread. The temp directory is deleted
        // on the calling thread, and the failure message is posted through runOnUi, so nothing is
        // shown once the activity is finishing or destroyed.
        File tempDir = new File(FeedbackManager.getTempDirPath(activity));
        if (tempDir.exists()) {
            FileUtils.deleteFile(tempDir);
        }
        activity.runOnUi(new UploadFailedTask(activity, errorType));
    }

    static void selectReason(RefundFormActivity activity, String reason) {
        activity.reasonText.setText(reason);
        activity.reasonTextInMenu.setText(reason);
        // The order-details tip is shown only when the reason string exactly matches the first
        // default reason.
        activity.orderDetailsTip.setVisibility("重复扣款".equals(reason) ? View.VISIBLE : View.GONE);
        // Only closes the menu when it is open, so a draft restore or programmatic pick with the
        // menu closed does not touch it.
        if (activity.reasonMenu.getVisibility() == View.VISIBLE) {
            activity.toggleReasonMenu(false);
        }
        activity.submitButton.setSelected(activity.validateForm(false));
    }

    static void confirmDeleteEvidence(RefundFormActivity activity, View view) {
        // canClick throttles repeated taps so only one confirm dialog opens. The listener receives
        // the tapped view and the dialog so that it can act on that specific image.
        if (FileUtils.canClick()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.rootView);
            confirmDialog.show(activity.getString(R.string.ask_delete_img),
                    activity.getString(R.string.ask_sure),
                    activity.getString(R.string.ask_cancel));
            confirmDialog.setListener(new DeleteEvidenceListener(activity, view, confirmDialog));
        }
    }

    static void confirmDeleteDetails(RefundFormActivity activity, View view) {
        if (FileUtils.canClick()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.rootView);
            confirmDialog.show(activity.getString(R.string.ask_delete_img),
                    activity.getString(R.string.ask_sure),
                    activity.getString(R.string.ask_cancel));
            confirmDialog.setListener(new DeleteDetailsListener(activity, view, confirmDialog));
        }
    }

    static void onReasonsLoaded(RefundFormActivity activity, WechatRefundReasonResponse response) {
        // Callable from any thread; the UI work is dropped when the activity is finishing or
        // destroyed.
        activity.runOnUi(new ShowReasonsTask(activity, response));
    }

    /**
     * 用草稿数据填充表单
     */
    static void restoreDraft(RefundFormActivity activity) {
        // Setting text here fires the watchers, so the submit state is refreshed as fields fill.
        WechatRefund draft = activity.refund;
        if (draft != null) {
            activity.reasonText.setText(draft.refundReason);
            activity.reasonTextInMenu.setText(activity.refund.refundReason);
            activity.detailsInput.setText(activity.refund.refundReasonDetail);
            // Set explicitly because textWatcher only updates this counter when the details field
            // was touched, and during a restore nothing has been.
            activity.detailsCountText.setText(activity.getString(R.string.text_details_num,
                    activity.detailsInput.getText().length()));
            // Image rows are rebuilt in posted tasks rather than inline.
            activity.evidenceArea.post(new RestoreEvidenceTask(activity));
            activity.orderDetailsArea.post(new RestoreDetailsTask(activity));
            activity.orderNumInput.setText(activity.refund.wxorderNum);
            String money;
            // A stored amount of 0 (including an unparseable amount saved as 0) restores as an
            // empty field with the yuan label hidden; for example 0.0 gives "" while 12.5 gives
            // "12.5" and shows the label.
            if (activity.refund.wxorderMoney.floatValue() == 0f) {
                money = "";
            } else {
                money = String.valueOf(activity.refund.wxorderMoney);
            }
            activity.refundNumInput.setText(money);
            activity.yuanLabel.setVisibility(TextUtils.isEmpty(money) ? View.GONE : View.VISIBLE);
            activity.wechatIdInput.setText(activity.refund.wxid);
            activity.submitButton.setSelected(activity.validateForm(false));
        }
    }

    static void addEvidenceView(RefundFormActivity activity, String path) {
        // 新图片插入到添加按钮之前，最多三张
        int index = activity.evidenceArea.getChildCount() - 3;
        if (index >= 0 && index <= 2) {
            EvidenceImageView imageView = new EvidenceImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.evidenceImageSize, activity.evidenceImageSize);
            params.rightMargin = DisplayUtils.dp2px(10f);
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new EvidenceImageClickListener(activity));
            activity.evidenceArea.addView(imageView, index);
            imageView.setImagePath(path);
            activity.evidenceCountText.setText(activity.getString(R.string.img_dvi_num, index + 1));
            if (index == 2) {
                activity.evidenceAddButton.setVisibility(View.GONE);
            }
            // The random UUID tag is the key that ties this view to its path in evidencePaths.
            imageView.setTag(UUID.randomUUID());
            activity.evidencePaths.put(imageView.getTag(), path);
            // Evidence images are optional for validation, because validateForm only requires
            // order-detail images.
            activity.submitButton.setSelected(activity.validateForm(false));
        }
    }

    /**
     * Maps a path to the same file name under the draft image directory; for example
     * "/x/y/123.png" gives storageRoot + "/adrefund/img/123.png".
     */
    static String getDraftImagePath(RefundFormActivity activity, String path) {
        String result = "";
        // Returns "" when storageRoot is empty or the path is null. A path such as "/" splits to
        // an empty array, and the length check then also returns "".
        if (!TextUtils.isEmpty(activity.storageRoot) && path != null) {
            String[] parts = path.split("/");
            if (parts.length > 0) {
                String fileName = parts[parts.length - 1];
                result = activity.storageRoot + "/adrefund/img/" + fileName;
            }
        }
        return result;
    }

    static void addDetailsView(RefundFormActivity activity, String path) {
        // 新图片插入到添加按钮之前，最多三张
        int index = activity.orderDetailsArea.getChildCount() - 3;
        if (index >= 0 && index <= 2) {
            EvidenceImageView imageView = new EvidenceImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.detailsImageSize, activity.detailsImageSize);
            params.rightMargin = DisplayUtils.dp2px(10f);
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new DetailsImageClickListener(activity));
            activity.orderDetailsArea.addView(imageView, index);
            imageView.setImagePath(path);
            activity.orderDetailsCountText.setText(activity.getString(R.string.img_dvi_num, index + 1));
            if (index == 2) {
                activity.detailsAddButton.setVisibility(View.GONE);
            }
            imageView.setTag(UUID.randomUUID());
            // validateForm requires this map to hold at least one entry, so adding the first
            // order-detail image can make the form pass.
            activity.detailsPaths.put(imageView.getTag(), path);
            activity.submitButton.setSelected(activity.validateForm(false));
        }
    }

    /**
     * Safe to call before any loading dialog exists; a null dialog is skipped.
     */
    static void dismissLoading(RefundFormActivity activity) {
        LoadingDialog dialog = activity.loadingDialog;
        if (dialog != null) {
            dialog.setShowing(false);
        }
    }

    /**
     * 是否通过了表单校验
     *
     * @param showRemind 是否显示校验提示信息，点击提交时给出提示，在文本改变时不需要
     * @return 当前表单是否通过了校验
     */
    final boolean validateForm(boolean showRemind) {
        // Checks run in screen order (reason, details, order number, amount, order-detail images,
        // contact id), and scrolled makes sure only the first failing field is scrolled to. A
        // passing field always has its reminder hidden, while a failing field shows its reminder
        // only when showRemind is true.
        boolean result = true;
        boolean scrolled = false;

        if (TextUtils.isEmpty(reasonText.getText().toString())) {
            result = false;
            if (showRemind) {
                remindReason.setVisibility(View.VISIBLE);
                scrollToView(remindReason);
                scrolled = true;
            }
        } else {
            remindReason.setVisibility(View.GONE);
        }

        String details = detailsInput.getText().toString().trim();
        // The details text must have at least 10 characters after trimming. Empty input shows the
        // first reminder text; for example "abc" trims to 3 characters and shows the second
        // reminder text.
        if (TextUtils.isEmpty(details) || details.length() < 10) {
            result = false;
            if (TextUtils.isEmpty(details)) {
                if (showRemind) {
                    remindDetails.setVisibility(View.VISIBLE);
                    remindDetails.setText(getText(R.string.text_remind));
                    if (!scrolled) {
                        scrolled = true;
                        scrollToView(remindDetails);
                    }
                }
            } else {
                if (showRemind) {
                    remindDetails.setVisibility(View.VISIBLE);
                    remindDetails.setText(getString(R.string.text_remind_2));
                    if (!scrolled) {
                        scrolled = true;
                        scrollToView(remindDetails);
                    }
                }
            }
        } else {
            remindDetails.setVisibility(View.GONE);
        }

        String orderNum = orderNumInput.getText().toString().trim();
        if (TextUtils.isEmpty(orderNum)) {
            result = false;
            if (showRemind) {
                remindOrderNum.setVisibility(View.VISIBLE);
                if (!scrolled) {
                    scrolled = true;
                    scrollToView(remindOrderNum);
                }
            }
        } else {
            remindOrderNum.setVisibility(View.GONE);
        }

        String refundNumText = refundNumInput.getText().toString();
        if (TextUtils.isEmpty(refundNumText)) {
            result = false;
            if (showRemind) {
                remindRefundNum.setVisibility(View.VISIBLE);
                if (!scrolled) {
                    scrolled = true;
                    scrollToView(remindRefundNum);
                }
            }
        } else {
            // Text that fails to parse leaves num at 0, so it is reported the same way as a zero
            // or negative amount.
            float num = 0;
            try {
                num = Float.parseFloat(refundNumText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (num <= 0 || !result) {
                result = false;
            }
            if (num <= 0) {
                if (showRemind) {
                    remindRefundNum.setVisibility(View.VISIBLE);
                    if (!scrolled) {
                        scrolled = true;
                        scrollToView(remindRefundNum);
                    }
                }
            } else {
                remindRefundNum.setVisibility(View.GONE);
            }
        }

        {
            // At least one order-detail image is required, while evidence images are not checked
            // here.
            if (detailsPaths.size() <= 0) {
                result = false;
                if (showRemind) {
                    remindOrderDetails.setVisibility(View.VISIBLE);
                    if (!scrolled) {
                        scrolled = true;
                        scrollToView(remindOrderDetails);
                    }
                }
            } else {
                remindOrderDetails.setVisibility(View.GONE);
            }
        }

        String wechatId = wechatIdInput.getText().toString().trim();
        if (TextUtils.isEmpty(wechatId)) {
            result = false;
            if (showRemind) {
                remindVx.setVisibility(View.VISIBLE);
                if (!scrolled) {
                    scrolled = true;
                    scrollToView(remindVx);
                }
            }
        } else {
            remindVx.setVisibility(View.GONE);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // canClick throttles every click this listener handles.
        if (!FileUtils.canClick()) {
            return;
        }
        if (v == backButton) {
            // The draft is written before finishing, as onBackPressed also does.
            saveDraft();
            finish();
        } else if (v == reasonBar || v == reasonBarInMenu) {
            if (reasonMenuContainer.getVisibility() == View.VISIBLE) {
                toggleReasonMenu(false);
            } else {
                toggleReasonMenu(true);
            }
        } else if (v == evidenceAddButton) {
            // Request code 10001 stands for the evidence row and 10002 for the order-detail row;
            // they flow through the permission result into pickImage.
            requestPermissionsAndPick(10001);
        } else if (v == detailsAddButton) {
            requestPermissionsAndPick(10002);
        } else if (v == exampleLayout) {
            ExampleDialog exampleDialog = new ExampleDialog(this, rootView, R.drawable.pc_shot);
            exampleDialog.setListener(new ExampleDialogListener(this, exampleDialog));
        } else if (v == submitButton) {
            // Submission starts only when the last silent validation passed and no loading dialog
            // is up. Otherwise, including a tap during an upload, the reminders are shown instead.
            if (submitButton.isSelected() && !(loadingDialog != null && loadingDialog.isShowing())) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this, rootView);
                }
                loadingDialog.setShowing(true);
                uploadCancelled = false;
                // The upload runs on a new plain thread; cancellation is signalled by
                // uploadCancelled, reset just above.
                new Thread(new UploadRunnable(this)).start();
            } else {
                validateForm(true);
            }
        }
    }

    private void requestPermissionsAndPick(int requestCode) {
        // Runtime checks run only above LOLLIPOP and below TIRAMISU: from TIRAMISU on these
        // permissions are never granted, and ACTION_GET_CONTENT needs none. The first missing
        // permission triggers a request for both, and the request code carries which area asked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            for (String permission : storagePermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, storagePermissions, requestCode);
                    return;
                }
            }
        }
        pickImage(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows a toast and no picker opens. An empty result array, as when
        // the request is interrupted, falls through to the picker.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.text_no_permission_for_album, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        pickImage(requestCode);
    }

    private void pickImage(int requestCode) {
        // Request codes other than 10001 and 10002 open nothing. Both branches share result code
        // 10003 and record the source button in pendingImageView.
        if (requestCode == 10001) {
            pendingImageView = evidenceAddButton;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 10003);
        } else if (requestCode == 10002) {
            pendingImageView = detailsAddButton;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 10003);
        }
    }

    /**
     * 获取到一个选取的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content URI is handled; a cancelled picker does
        // nothing.
        if (resultCode == RESULT_OK && data != null && requestCode == 10003 && data.getData() != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, rootView);
            }
            loadingDialog.setShowing(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The picked content is copied into the image directory under a
                    // millisecond-timestamp name. The copy runs off the UI thread while the
                    // loading dialog is up.
                    String imagePath = FeedbackManager.getImageDirPath(RefundFormActivity.this) + "/" + System.currentTimeMillis() + ".png";
                    boolean copied = FileUtils.copyUriToFile(RefundFormActivity.this, data.getData().toString(), imagePath);
                    // This uses runOnUiThread directly rather than runOnUi, so it is not skipped
                    // when the activity is finishing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading(RefundFormActivity.this);
                            // When the copy fails, the loading dialog is closed and no thumbnail
                            // is added.
                            if (!copied) {
                                return;
                            }
                            if (pendingImageView == evidenceAddButton) {
                                addEvidenceView(RefundFormActivity.this, imagePath);
                            } else if (pendingImageView == detailsAddButton) {
                                addDetailsView(RefundFormActivity.this, imagePath);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Gate for work coming from background threads: it drops the runnable when the activity is
     * destroyed or finishing.
     */
    final void runOnUi(Runnable runnable) {
        if (destroyed || isFinishing()) {
            return;
        }
        runOnUiThread(runnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, a tap outside the focused EditText hides the keyboard, clears focus and
        // dispatches at once, skipping the menu check below. A tap inside the focused field keeps
        // the keyboard, and any other press first hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                int[] location = {0, 0};
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                //判断点击的点是否在EditText上
                if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                    // 点击的是输入框区域，保留点击EditText的事件
                } else {
                    hideKeyboard();
                    v.clearFocus();
                    return super.dispatchTouchEvent(ev);
                }
            } else {
                hideKeyboard();
            }

            int[] location = {0, 0};
            reasonMenu.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + reasonMenu.getHeight();
            int right = left + reasonMenu.getWidth();
            // A press on or outside the menu's edges counts as outside and closes the menu; this
            // runs even when the menu is already hidden.
            boolean shouldToggle = ev.getX() <= left || ev.getX() >= right || ev.getY() <= top || ev.getY() >= bottom;
            if (shouldToggle) {
                toggleReasonMenu(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any window token from this window works here; the scroll view's is used.
            imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Saves before the default back handling finishes the activity.
        saveDraft();
        super.onBackPressed();
    }

    private void scrollToView(View view) {
        // The point starts at the view's horizontal centre and top edge; it is offset against the
        // scroll content before being used as the scroll position.
        PointF point = new PointF(view.getWidth() / 2f, 0);
        FileUtils.offsetToParent(point, view, scrollView.getChildAt(0));
        scrollView.scrollTo((int) point.x, (int) point.y);
    }

    private void toggleReasonMenu(boolean show) {
        // Calls made while the open animation runs are ignored, including a close.
        if (menuAnimator != null && menuAnimator.isRunning()) {
            return;
        }

        if (show) {
            // The menu's current laid-out height is taken as the open target. The menu is then
            // collapsed to the bar's height and grows back to that target over 200 ms.
            int bestHeight = reasonMenu.getHeight();
            reasonMenu.getLayoutParams().height = reasonBarInMenu.getHeight();
            reasonMenu.requestLayout();
            reasonMenuContainer.setVisibility(View.VISIBLE);
            if (menuAnimator == null) {
                menuAnimator = ValueAnimator.ofInt(reasonMenu.getLayoutParams().height, bestHeight);
                menuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        reasonMenu.getLayoutParams().height = (int) animation.getAnimatedValue();
                        reasonMenu.requestLayout();
                    }
                });
                menuAnimator.setDuration(200L);
            }
            menuAnimator.start();
        } else {
            // Closing is immediate with no animation; the menu keeps its full height for the next
            // open.
            reasonMenuContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void saveDraft() {
        // 存储目录不可用时不保存
        if (TextUtils.isEmpty(storageRoot)) {
            return;
        }
        // 只在未提交时保存草稿
        if (submitState != 0) {
            return;
        }
        // The draft stores local image paths in insertion order, and an amount that fails to parse
        // is saved as 0, which restoreDraft shows as an empty field.
        WechatRefund wechatRefund = new WechatRefund();
        wechatRefund.refundReason = reasonText.getText().toString();
        wechatRefund.refundReasonDetail = detailsInput.getText().toString();
        for (Map.Entry<Object, String> objectStringEntry : evidencePaths.entrySet()) {
            wechatRefund.otherPics.add(objectStringEntry.getValue());
        }
        wechatRefund.wxorderNum = orderNumInput.getText().toString();
        try {
            wechatRefund.wxorderMoney = Float.valueOf(refundNumInput.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            wechatRefund.wxorderMoney = 0f;
        }
        for (Map.Entry<Object, String> objectStringEntry : detailsPaths.entrySet()) {
            wechatRefund.dealPics.add(objectStringEntry.getValue());
        }
        wechatRefund.wxid = wechatIdInput.getText().toString();
        try {
            // A write failure is only logged; the history flag below is still set.
            FileUtils.writeTextToFile(JsonUtil.toJsonSafe(wechatRefund), storageRoot + "/adrefund/wxrefund.json");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The preferences are loaded on first use and cached in the field. REFUND_HISTORY is set
        // to true here and back to false after a successful submit.
        if (preferences == null) {
            preferences = getSharedPreferences("SP_NAME", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("REFUND_HISTORY", true);
        editor.apply();
    }

    /**
     * 上传申述图片
     */
    static void uploadDetailsImages(final RefundFormActivity activity) {
        // A one-element array lets the callback objects update a shared success count.
        final int[] success = {0};
        activity.detailsUrls.clear();
        for (Map.Entry<Object, String> entry : activity.detailsPaths.entrySet()) {
            try {
                // Blocks until an upload permit is free; an interrupt is only logged and the loop
                // goes on without a permit.
                activity.uploadPermits.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 已经取消了上传任务
            if (activity.uploadCancelled) {
                activity.uploadPermits.release();
                break;
            }
            final String path = entry.getValue();
            // Each image is compressed first, and the compressed file path is what gets uploaded
            // and handed to the callback.
            String p = FeedbackManager.compressImage(activity, path);
            FeedbackManager.getInstance().uploadImage(new File(p), new DetailsUploadCallback(activity, success, p));
        }
    }

    /**
     * 上传凭证图片
     */
    static void uploadEvidence(final RefundFormActivity activity) {
        // 没有图片直接走申述提交流程
        if (activity.evidencePaths.size() == 0) {
            activity.submitRefund();
            return;
        }
        // Evidence URLs are cleared here only when there is at least one evidence image to upload.
        activity.evidenceUrls.clear();
        // 成功个数
        final int[] success = {0};
        for (Map.Entry<Object, String> entry : activity.evidencePaths.entrySet()) {
            try {
                activity.uploadPermits.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 已经取消了上传任务
            if (activity.uploadCancelled) {
                activity.uploadPermits.release();
                return;
            }
            String path = entry.getValue();
            String p = FeedbackManager.compressImage(activity, path);
            FeedbackManager.getInstance().uploadImage(new File(p), new EvidenceUploadCallback(activity, success, p));
        }
    }

    /**
     * Sends the current field values plus whatever is in detailsUrls and evidenceUrls at call
     * time.
     */
    final void submitRefund() {
        RefundRequest refundRequest = new RefundRequest();
        refundRequest.refundReason = reasonText.getText().toString();
        refundRequest.refundReasonDetail = detailsInput.getText().toString();
        refundRequest.wxorderNum = orderNumInput.getText().toString();
        // Parses the trimmed amount, so it expects the text that validateForm accepted as a
        // positive number.
        refundRequest.wxorderMoney = Float.parseFloat(refundNumInput.getText().toString().trim());
        refundRequest.detailUrls.addAll(detailsUrls);
        refundRequest.evidenceUrls.addAll(evidenceUrls);
        refundRequest.wxid = wechatIdInput.getText().toString();

        FeedbackManager.getInstance().submitRefund(refundRequest, new RefundApi.RefundCallback() {
            @Override
            public void onFailure(final RefundErrorType errorType, String msg) {
                // 申述失败
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading(RefundFormActivity.this);

                        TipDialog tipDialog = new TipDialog(RefundFormActivity.this, rootView);
                        // The three error branches differ only in the message shown; each offers a
                        // single confirm button with no callback.
                        if (errorType == RefundErrorType.NetwordError) {
                            tipDialog.show(getString(R.string.network_error), getString(R.string.ask_2_sure), null);
                        } else if (errorType == RefundErrorType.ParameterConstructError) {
                            tipDialog.show(getString(R.string.text_submit_failed_try_again), getString(R.string.ask_2_sure), null);
                        } else {
                            tipDialog.show(getString(R.string.submit_failed), getString(R.string.ask_2_sure), null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String msg) {
                // Both the temp and image directories are removed on the callback's thread before
                // the UI update is posted.
                File tempDir = new File(FeedbackManager.getTempDirPath(RefundFormActivity.this));
                if (tempDir.exists()) {
                    FileUtils.deleteFile(tempDir);
                }
                File imageDir = new File(FeedbackManager.getImageDirPath(RefundFormActivity.this));
                if (imageDir.exists()) {
                    FileUtils.deleteFile(imageDir);
                }
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading(RefundFormActivity.this);
                        // From here on, saveDraft does nothing, so a later back press leaves the
                        // cleared draft alone.
                        submitState = 1;

                        if (preferences == null) {
                            preferences = getSharedPreferences("SP_NAME", Context.MODE_PRIVATE);
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        // Marks the refund entry as available and clears the draft history flag
                        // set by saveDraft.
                        editor.putBoolean("SHOW_REFUND_ENTRY", true);
                        editor.putBoolean("REFUND_HISTORY", false);
                        editor.apply();

                        TipDialog tipDialog = new TipDialog(RefundFormActivity.this, rootView);
                        tipDialog.show(getString(R.string.ask_2_title), getString(R.string.ask_2_sure), new TipDialog.TipDialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Only on confirm does the screen report RESULT_OK and open the
                                // process screen, then close itself.
                                setResult(Activity.RESULT_OK);
                                Intent i = new Intent(RefundFormActivity.this, RefundProcessActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Keeps the amount field numeric-looking: after each edit it trims decimals, prefixes a lone
     * dot with 0 and collapses leading zeros, then re-validates the form.
     */
    public class DecimalInputWatcher implements TextWatcher {
        private EditText input = null;
        private final int maxLength;
        private final int decimalPlaces;

        public DecimalInputWatcher(EditText input, int maxLength, int decimalPlaces) {
            this.input = input;
            this.maxLength = maxLength;
            this.decimalPlaces = decimalPlaces;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (input == null) {
                return;
            }
            try {
                String str = s.toString();
                // Removed before editing so its own replace calls do not fire it again; it is
                // added back once the edits are done.
                input.removeTextChangedListener(this);
                // The length cap of maxLength characters is installed on every change.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

                if (str.contains(".")) {
                    // Extra decimals are cut off; for example with 2 places "12.345" becomes
                    // "12.34".
                    if (str.length() - 1 - str.indexOf(".") > decimalPlaces) {
                        str = str.substring(0, str.indexOf(".") + decimalPlaces + 1);
                        s.replace(0, s.length(), str.trim());
                    }
                }

                // A lone "." becomes "0.".
                if (str.trim().equals(".")) {
                    str = "0" + str;
                    s.replace(0, s.length(), str.trim());
                }

                // A leading 0 followed by anything but a dot collapses the field to "0"; for
                // example "05" becomes "0" while "0.5" is kept.
                if (str.startsWith("0")
                        && str.trim().length() > 1) {
                    if (!str.startsWith(".", 1)) {
                        s.replace(0, s.length(), "0");
                    }
                }

                input.addTextChangedListener(this);

                // Re-validates here because this watcher replaces textWatcher on the amount field.
                submitButton.setSelected(validateForm(false));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
