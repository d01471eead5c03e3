/*
 * Collects user feedback: six toggleable options, a free-text field and a contact field, sent
 * together as one JSON TeaseBean through FeedbackManager. Each option click flips that option's
 * selected state and calls updateSubmitButton, which marks the submit button selected while at
 * least one option is selected. submitFeedback refuses to send unless that flag is set and the
 * network is available. After sending, it shows FeedbackSubmittedDialog, whose close goes back,
 * and stores the HIDE_RATE_US_TEASE_ENTER preference. dispatchTouchEvent watches every touch, so
 * that a tap outside both text fields drops focus and hides the keyboard.
 */
package com.dranonix.art.generator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.TeaseBean;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.databinding.ActivityRateUsTeaseBinding;
import com.dranonix.art.generator.dialog.FeedbackSubmittedDialog;
import com.prilaren.feedback.FeedbackManager;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.TeaseOptionView;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;
import com.dranonix.art.generator.utils.prefs.SpManager;

import lib.base.utils.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RateUsTeaseActivity extends AppCompatActivity {

    public static int lastShownCount = 0;
    public static int defaultEnterType = 1;

    private ActivityRateUsTeaseBinding binding;
    private final List<TeaseOptionView> optionViews = new ArrayList<>();

    /**
     * One option view is built per entry, in this order, with the entry's array position passed to
     * the TeaseOptionView constructor.
     */
    private int[] optionLabels = new int[]{
            R.string.tease_activity_option1,
            R.string.tease_activity_option2,
            R.string.tease_activity_option3,
            R.string.tease_activity_option4,
            R.string.tease_activity_option5,
            R.string.tease_activity_option6
    };

    /**
     * Holds the enterType extra, 0 when missing, and is sent unchanged in the TeaseBean.
     */
    private int enterType;
    private int touchSlop;
    /**
     * Gesture state for dispatchTouchEvent: -1 before any touch, 0 after ACTION_DOWN, and 2 once
     * the finger has moved at least touchSlop. Only state 0 at ACTION_UP counts as a tap.
     */
    private int touchState = -1;
    private final PointF touchDownPoint = new PointF();

    public static void start(Context context, int enterType) {
        Intent intent = new Intent(context, RateUsTeaseActivity.class);
        intent.putExtra("enterType", enterType);
        context.startActivity(intent);
    }

    private void submitFeedback() {
        // The selected state of btnSubmit serves as its enabled state and is kept by
        // updateSubmitButton, so with no option chosen a click does nothing.
        if (!binding.btnSubmit.isSelected()) {
            return;
        }

        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtils.showText(getString(R.string.Network_error));
            return;
        }

        TeaseBean teaseBean = new TeaseBean();
        teaseBean.UUID = ProCardManager.getInstance().getAccountId();
        // vipState is 1 when BillingManager2.canUseFeatures() returns true, and 0 otherwise.
        teaseBean.vipState = BillingManager2.canUseFeatures() ? 1 : 0;
        teaseBean.local = Locale.getDefault().getCountry();
        teaseBean.serviceLocal = "cn";

        String simCode = null;
        // Any exception from getSimOperator is ignored, leaving simCode null.
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                simCode = telephonyManager.getSimOperator();
            } catch (Exception ignored) {
            }
        }

        // Map the SIM operator code to a carrier id
        int operator = -1;
        // Each listed code maps to one of three ids, 0, 1 or 2; a null or unlisted code keeps -1.
        if ("46000".equals(simCode) || "46002".equals(simCode)
                || "46004".equals(simCode) || "46007".equals(simCode) || "46008".equals(simCode)) {
            operator = 0;
        } else if ("46001".equals(simCode) || "46006".equals(simCode) || "46009".equals(simCode)) {
            operator = 1;
        } else if ("46003".equals(simCode) || "46005".equals(simCode) || "46011".equals(simCode)) {
            operator = 2;
        }

        teaseBean.operator = operator;
        teaseBean.enterType = enterType;

        teaseBean.selectQuestions = "";
        // Selected option ids are joined with commas in view order, with no leading comma. If the
        // views with ids 1 and 4 are selected, the string is "1,4"; with none selected it stays
        // empty.
        for (TeaseOptionView optionView : optionViews) {
            if (optionView != null && optionView.isSelected()) {
                if (!TextUtils.isEmpty(teaseBean.selectQuestions)) {
                    teaseBean.selectQuestions += ",";
                }
                teaseBean.selectQuestions += optionView.getOptionId();
            }
        }

        teaseBean.other = "";
        // An empty field sends an empty string, never null.
        if (!TextUtils.isEmpty(binding.etOther.getText())) {
            teaseBean.other = binding.etOther.getText().toString();
        }

        teaseBean.contact = "";
        if (!TextUtils.isEmpty(binding.etContact.getText())) {
            teaseBean.contact = binding.etContact.getText().toString();
        }

        // The whole bean goes out as one JSON string built by JsonUtil.toJsonSafe.
        FeedbackManager.getInstance().postTease(JsonUtil.toJsonSafe(teaseBean));

        FeedbackSubmittedDialog dialog = new FeedbackSubmittedDialog(this);
        dialog.setOnCloseListener(this::onBackPressed);
        dialog.show();

        CommonUtils.onFeedbackSubmitted();
        // The flag is written to the default preferences only after the post and the dialog; this
        // class only writes it and never reads it.
        SpManager.getInstance().getDefaultSp().putBoolean("HIDE_RATE_US_TEASE_ENTER", true);
    }

    /**
     * Called after every option toggle and once at the end of onCreate, so the button reflects the
     * options' starting states.
     */
    public void updateSubmitButton() {
        boolean anySelected = false;
        for (TeaseOptionView optionView : optionViews) {
            if (optionView != null && optionView.isSelected()) {
                anySelected = true;
                break;
            }
        }
        binding.btnSubmit.setSelected(anySelected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRateUsTeaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // touchSlop is the system distance a finger may move before a touch stops counting as a
        // tap.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        enterType = getIntent().getIntExtra("enterType", 0);
        binding.btnBack.setOnClickListener(v -> onBackPressed());
        binding.btnSubmit.setOnClickListener(v -> submitFeedback());

        CommonUtils.applyTextStyle(binding.tvTitle);
        CommonUtils.applyTextStyle(binding.tvQuestion);
        CommonUtils.applyTextStyle(binding.tvOtherLabel);
        CommonUtils.applyTextStyle(binding.tvContactLabel);

        String message = getString(R.string.tease_activity_message);
        String key = getString(R.string.tease_activity_message_key);

        int color = Color.parseColor("#97F4FF");
        CommonUtils.highlightKeyword(binding.tvMessage, message, key, color);

        for (int i = 0; i < optionLabels.length; i++) {
            TeaseOptionView optionView = new TeaseOptionView(this, i, getString(optionLabels[i]));
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(35));
            layoutParams.bottomMargin = DisplayUtils.dp2px(7);
            binding.optionContainer.addView(optionView, layoutParams);
            optionView.setOnClickListener(v -> {
                optionView.setSelected(!optionView.isSelected());
                updateSubmitButton();
            });
            optionViews.add(optionView);
        }
        updateSubmitButton();
    }

    /**
     * Always passes the event on to super, so clicks on fields, options and buttons still work;
     * this method only adds focus handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 0;
                touchDownPoint.set(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // A tap outside both input fields clears focus and hides the keyboard
                if (touchState == 0) {
                    // y is reduced by the status-bar height before being compared with the fields'
                    // getLocationOnScreen rectangles, while x is used unchanged.
                    y -= DisplayUtils.getStatusBarHeight();
                    int[] textLoc1 = new int[2];
                    binding.etOther.getLocationOnScreen(textLoc1);

                    int[] textLoc2 = new int[2];
                    binding.etContact.getLocationOnScreen(textLoc2);

                    // A tap inside etOther or inside etContact leaves focus alone, and a tap
                    // anywhere else clears focus from both and hides the keyboard. For example,
                    // with etOther at (40,300) and size 600x120, a tap at (100,350) does nothing.
                    // A tap at (100,500) clears focus if it also misses etContact.
                    if (x >= textLoc1[0] && x <= textLoc1[0] + binding.etOther.getWidth() && y >= textLoc1[1] && y <= textLoc1[1] + binding.etOther.getHeight()) {
                        break;
                    } else if (!(x >= textLoc2[0] && x <= textLoc2[0] + binding.etContact.getWidth() && y >= textLoc2[1] && y <= textLoc2[1] + binding.etContact.getHeight())) {
                        binding.etContact.clearFocus();
                        binding.etOther.clearFocus();
                        CommonUtils.hideKeyboard(binding.etContact);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the movement reaches touchSlop, the state becomes 2 and stays so until the
                // next ACTION_DOWN, so releasing after a scroll never hides the keyboard.
                if (touchState == 0 && CommonUtils.distance(x, y, touchDownPoint.x, touchDownPoint.y) >= touchSlop) {
                    touchState = 2;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
