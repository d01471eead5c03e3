/*
 * Shows the subscription screen. On creation it logs an entry event chosen by the caller's source
 * code, sizes the four feature cards from the screen width, fills in the monthly and yearly prices
 * and wires taps to start a purchase. Buying records the product id and hands off to
 * BillingManager2. The result arrives as a StatusModel event on the EventBus, and updateVipState
 * closes the screen once features are unlocked. The screen registers with the bus in onCreate and
 * unregisters in onDestroy, so it gets events only between those two calls.
 */
package com.dranonix.art.generator.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.ActivityVipBinding;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends AppCompatActivity {
    ActivityVipBinding binding;
    /**
     * Set by buyMonthly or buyYearly just before a purchase starts, and read when the unlock event
     * arrives; it stays null if features unlock without a tap on this screen.
     */
    private String productId;
    /**
     * Source code copied from the launch intent and passed to the purchase log, so a sale can be
     * tied to where the screen was opened.
     */
    private int fromType;

    /**
     * Bolds only the first occurrence of substring within text and replaces the view's text. The
     * substring is expected to occur in text, since indexOf returns -1 otherwise. It is used on
     * the prices so the amount stands out inside the formatted sentence.
     */
    private void boldSubstring(TextView textView, String text, String substring) {
        int start = text.indexOf(substring);
        int end = start + substring.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(spannableStringBuilder);
    }

    /**
     * Launches with startActivity, not for a result, and passes the source code under
     * INPUT_FROM_TYPE; onCreate reads it back with 0 as the default.
     */
    public static void start(Activity context, int fromType) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("INPUT_FROM_TYPE", fromType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back and the back icon both report RESULT_OK, the same code used after a successful
        // purchase.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        // Must be balanced by the unregister in onDestroy; this registration is what lets
        // updateVipState receive billing status events.
        EventBus.getDefault().register(this);

        int inputFromType = getIntent().getIntExtra("INPUT_FROM_TYPE", 0);
        this.fromType = inputFromType;

        // One total entry event is logged every time, then one or two events for the source. Codes
        // 7 and 8 both add the shared watermark total before their own event, and an unknown code
        // logs only the total.
        EventTracker.logEvent("总内购页进入", "1.1", false);
        if (inputFromType == 4) {
            EventTracker.logEvent("模板点击_内购页", "1.1", false);
        } else if (inputFromType == 5) {
            EventTracker.logEvent("Dream功能_编辑页_create点击_内购页", "1.1", false);
        } else if (inputFromType == 2) {
            EventTracker.logEvent("Generative功能_编辑页_选中效果_内购页", "1.1", false);
        } else if (inputFromType == 0) {
            EventTracker.logEvent("应用主页_内购页", "1.1", false);
        } else if (inputFromType == 1) {
            EventTracker.logEvent("闪屏内购_内购页", "1.1", false);
        } else if (inputFromType == 6) {
            EventTracker.logEvent("导出代码_内购页", "1.2", false);
        } else if (inputFromType == 7) {
            EventTracker.logEvent("去水印_内购页总", "1.2", false);
            EventTracker.logEvent("去水印_编辑页水印_内购页", "1.2", false);
        } else if (inputFromType == 8) {
            EventTracker.logEvent("去水印_内购页总", "1.2", false);
            EventTracker.logEvent("去水印_完成页水印_内购页", "1.2", false);
        } else if (inputFromType == 3) {
            EventTracker.logEvent("加号页_随机次数_内购页", "1.2", false);
        }

        Glide.with(this).load(R.drawable.pro_bg_pattern).into(binding.bgIcon);

        // Both legal links are underlined across their whole text.
        SpannableStringBuilder termStr = new SpannableStringBuilder(getString(R.string.Term_Of_Use));
        termStr.setSpan(new UnderlineSpan(), 0, termStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.termOfUseText.setText(termStr);

        SpannableStringBuilder privacyPolicyStr = new SpannableStringBuilder(getString(R.string.Privacy_Policy));
        privacyPolicyStr.setSpan(new UnderlineSpan(), 0, privacyPolicyStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.privacyPolicyText.setText(privacyPolicyStr);

        // Yearly starts selected, so its layout and price text show the selected state on first
        // display.
        binding.yearLayout.setSelected(true);
        binding.yearPriceText.setSelected(true);

        // Two cards fit per row once 65dp of gaps and padding is taken out, and the height follows
        // a fixed aspect ratio. If dp2px(65) were 195 on a 1080px screen, the width is
        // (1080-195)/2 = 442.5 and the height 442.5/1.1071428 ≈ 399.7, truncated below to 442 and
        // 399.
        float cardWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(65.0f)) / 2.0f;
        float cardHeight = cardWidth / 1.1071428f;

        ViewGroup.LayoutParams rl = binding.aiFeatureLayout.getLayoutParams();
        rl.width = (int) cardWidth;
        rl.height = (int) cardHeight;
        binding.aiFeatureLayout.setLayoutParams(rl);

        rl = binding.styleFeatureLayout.getLayoutParams();
        rl.width = (int) cardWidth;
        rl.height = (int) cardHeight;
        binding.styleFeatureLayout.setLayoutParams(rl);

        rl = binding.batchFeatureLayout.getLayoutParams();
        rl.width = (int) cardWidth;
        rl.height = (int) cardHeight;
        binding.batchFeatureLayout.setLayoutParams(rl);

        rl = binding.codeFeatureLayout.getLayoutParams();
        rl.width = (int) cardWidth;
        rl.height = (int) cardHeight;
        binding.codeFeatureLayout.setLayoutParams(rl);
        
        // Spread any spare height evenly above and below the feature area
        binding.getRootView().post(() -> {
            // Posted so it runs after layout, when the root height is known; the finishing check
            // skips the work if the screen has already closed.
            if (isFinishing() || isDestroyed()) return;
            
            int screenHeight = binding.getRootView().getHeight();
            int headerHeight = DisplayUtils.dp2px(115.0f);
            int titleHeight = DisplayUtils.dp2px(155.0f);
            int featureHeight = (int) (cardHeight * 2.0f + DisplayUtils.dp2px(15.0f));
            int footerHeight = DisplayUtils.dp2px(80.0f);
            
            int totalContentHeight = headerHeight + featureHeight + titleHeight;
            
            // Spare height is split in two and added to the feature area's top and bottom margins,
            // on top of their 55dp and 25dp bases. Example: dp values of 345, 465 and 240 with an
            // 843px feature block on a 2000px root give 2000-1653-240 = 107, so each margin grows
            // by 53. With no spare height the margins stay as the layout set them.
            if (screenHeight > totalContentHeight + footerHeight) {
                int adjustedSpace = (screenHeight - totalContentHeight - footerHeight) / 2;
                
                RelativeLayout.LayoutParams paramsFeature = 
                    (RelativeLayout.LayoutParams) binding.featureAreaLayout.getLayoutParams();
                paramsFeature.topMargin = DisplayUtils.dp2px(55.0f) + adjustedSpace;
                paramsFeature.bottomMargin = DisplayUtils.dp2px(25.0f) + adjustedSpace;
                binding.featureAreaLayout.setLayoutParams(paramsFeature);
            }
        });

        // The monthly price is read from stored preferences, with $4.99 as the fallback; the
        // yearly price comes from BillingManager2 directly.
        String monthlyPriceStr = BillingManager2.getPrefString(
                "com.dranonix.art.generator.monthly", "$4.99");
        String yearlyPriceStr = BillingManager2.getYearlyPrice();

        // 处理 "US$" 前缀
        if (monthlyPriceStr.startsWith("US$")) {
            // substring(2) drops only the "US" and keeps the dollar sign, so "US$4.99" becomes
            // "$4.99".
            monthlyPriceStr = monthlyPriceStr.substring(2);
        }
        if (yearlyPriceStr.startsWith("US$")) {
            yearlyPriceStr = yearlyPriceStr.substring(2);
        }

        // The stripped price fills the format string and is then bolded inside the result.
        boldSubstring(binding.monthPriceText,
                String.format(Locale.getDefault(), getString(R.string.price_monthly), monthlyPriceStr),
                monthlyPriceStr);

        boldSubstring(binding.yearPriceText,
                String.format(Locale.getDefault(), getString(R.string.price_yearly), yearlyPriceStr),
                yearlyPriceStr);

        binding.backIcon.setOnClickListener(v -> onBackPressed());
        binding.yearLayout.setOnClickListener(v -> buyYearly());
        binding.monthLayout.setOnClickListener(v -> buyMonthly());
        // Only the privacy link gets a tap handler here; it opens the bundled HTML page in
        // LocalHtmlActivity.
        binding.privacyPolicyText.setOnClickListener(v -> {
            Intent intent = new Intent(this, LocalHtmlActivity.class);
            intent.putExtra("INPUT_HTML_PATH", "file:////android_asset/html/privacy_policy.html");
            intent.putExtra("INPUT_TITLE", "Privacy Policy");
            startActivity(intent);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(StatusModel statusModel) {
        if (BillingManager2.canUseFeatures()) {
            EventTracker.logPurchaseEvent(fromType, productId);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The product id is stored before subscribe so the later unlock event can report which plan
     * was bought.
     */
    private void buyMonthly() {
        productId = "com.dranonix.art.generator.monthly";
        BillingManager2.subscribe(this, "com.dranonix.art.generator.monthly");
    }

    private void buyYearly() {
        productId = "com.dranonix.art.generator.yearly";
        BillingManager2.subscribe(this, "com.dranonix.art.generator.yearly");
    }
}
