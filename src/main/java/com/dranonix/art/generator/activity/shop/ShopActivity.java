/*
 * Runs the in-app store screen with two swipeable pages: a membership page at position 0 and an
 * extra-card page at position 1, built by ShopPagerAdapter and kept in step with the tab labels
 * through selectTab. Page listeners call back into startPurchase, signIn or the subscribe path,
 * and each stores the chosen product id in the sku field. EventBus events then report the outcome:
 * a UserModel event confirms a card purchase and submits it to the server, and a StatusModel event
 * closes the screen once features are usable. Callers may receive RESULT_OK, with a reward-ad flag
 * when the exit went through an ad.
 */
package com.dranonix.art.generator.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.BillingManager;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.ActivityShopBinding;
import com.dranonix.art.generator.dialog.ChoiceDialog;
import com.dranonix.art.generator.dialog.MessageDialog;
import com.dranonix.art.generator.dialog.StepDialog;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.http.request.PurchaseProCardRequest;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.ads.AdFrequencyManager;
import com.dranonix.art.generator.ads.RewardAdManager;
import com.dranonix.art.generator.model.ConfigModel;
import com.dranonix.art.generator.model.StatusModel;
import com.dranonix.art.generator.model.UserModel;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.BlurTransformation;
import com.dranonix.art.generator.view.purchase.ExtraCardsView;
import com.dranonix.art.generator.view.purchase.MembershipView;
import com.prilaren.ads.AdManager;
import com.prilaren.utils.JsonUtil;
import app.image.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopActivity extends AppCompatActivity {

    /**
     * Result extra set to true when a reward ad was earned or the interstitial callback ran on the
     * way out.
     */
    private static final String INPUT_REWARD_AD = "INPUT_REWARD_AD";
    /**
     * Carries the caller's entry point; onCreate reads it into fromType and uses 0 when it is
     * absent.
     */
    private static final String INPUT_FROM_TYPE = "INPUT_FROM_TYPE";
    /**
     * fromType value that makes onBackPressed offer a reward ad before leaving.
     */
    private static final int FROM_REWARD_DIALOG = 3;
    /**
     * Request code sent by signIn and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0x1;
    ActivityShopBinding binding;
    /**
     * Product id of the last purchase or subscription started here, set by startPurchase and
     * VipCardListener. The EventBus handlers read it to tell which product completed, and it stays
     * null until one is started.
     */
    String sku;
    private int fromType;

    public static void start(Activity activity, int fromType) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra(INPUT_FROM_TYPE, fromType);
        activity.startActivity(intent);
    }

    /**
     * Same as start, but the caller gets RESULT_OK and the INPUT_REWARD_AD extra back under
     * requestCode.
     */
    public static void startForResult(Activity activity, int fromType, int requestCode) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra(INPUT_FROM_TYPE, fromType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Checks run in order. A repeated fast tap is ignored silently, and no network or a billing
     * client that is not ready shows an error toast. A UUID-only account is sent to Google sign-in
     * instead of buying. Only when all checks pass is the sku stored and the in-app purchase flow
     * launched.
     */
    static void startPurchase(ShopActivity cur, String sku) {
        if (!ActivityBitmapUtils.isFastClick()) {
            if (!ImageUtils.isNetworkAvailable(cur) || !BillingManager.getInstance().isReady()) {
                ToastUtils.showText(cur.getString(R.string.Network_error_please_retry));
                return;
            } else if (ProCardManager.getInstance().isUuidAccount()) {
                cur.signIn();
            } else {
                // Re-queries product details for this sku when BillingManager2 has a non-zero
                // purchase time recorded for it.
                if (BillingManager2.getPurchaseTime(sku) != 0) {
                    BillingManager2.querySkuDetails(Collections.singletonList(sku));
                }
                // Stored before buyInApp so the purchase-success handler can map the sku to a card
                // count.
                cur.sku = sku;
                BillingManager2.buyInApp(cur, sku);
            }
        }
    }

    /**
     * Tries to show an interstitial on the way out. If it shows, its callback sets RESULT_OK with
     * INPUT_REWARD_AD true and finishes. If showInterstitial returns false, the activity finishes
     * at once with no result set.
     */
    static void showScreenAdOrExit(ShopActivity cur) {
        if (!AdManager.getInstance().showInterstitial(cur.binding.getRootView(), null, () -> {
            Intent intent = new Intent();
            intent.putExtra(INPUT_REWARD_AD, true);
            cur.setResult(RESULT_OK, intent);
            cur.finish();
        })) {
            ToastUtils.noOp();
            Log.e("ShopActivity", "showScreenAd: 插屏广告显示失败");
            cur.finish();
        }
    }

    /**
     * Position 0 yields a MembershipView wired to VipCardListener, and any other position yields
     * an ExtraCardsView wired to ExtraCardListener. Both listeners hold this activity.
     */
    static View createPageView(ShopActivity activity, int position) {
        FrameLayout layout;
        if (position == 0) {
            MembershipView membershipView = new MembershipView(activity);
            layout = membershipView;
            membershipView.setListener(new VipCardListener(activity));
        } else {
            ExtraCardsView extraCardsView = new ExtraCardsView(activity);
            layout = extraCardsView;
            extraCardsView.setListener(new ExtraCardListener(activity));
        }
        return layout;
    }

    private void selectProCardTab() {
        selectTab(1, true, true);
    }

    private void selectMembershipTab() {
        selectTab(0, true, true);
    }

    /**
     * Resets both labels to normal white, then styles the chosen one bold and dark and swaps the
     * tab background; a tab other than 0 or 1 leaves both labels unselected. Page swipes call it
     * with changeViewPager false, so the pager is not moved again from inside its own page-change
     * callback. Tab taps call it with true so the pager follows. Each call with tab 0 or 1 also
     * logs an analytics event.
     */
    final void selectTab(int tab, boolean changeViewPager, boolean anim) {
        // 重置状态
        binding.membershipText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.membershipText.setTextColor(Color.WHITE);
        binding.extraCardsText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.extraCardsText.setTextColor(Color.WHITE);

        // 设置选中状态
        if (tab == 0) {
            EventTracker.logEvent("Dream功能_内购页_会员", "1.3", false);
            binding.membershipText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.membershipText.setTextColor(Color.parseColor("#0B0B0C"));
            binding.tabAreaLayout.setBackgroundResource(R.drawable.history_nav_btn_switch6);
        } else if (tab == 1) {
            EventTracker.logEvent("Dream功能_内购页_pro卡", "1.3", false);
            binding.extraCardsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.extraCardsText.setTextColor(Color.parseColor("#0B0B0C"));
            binding.tabAreaLayout.setBackgroundResource(R.drawable.history_nav_btn_switch7);
        }

        if (changeViewPager) {
            binding.viewPager.setCurrentItem(tab, anim);
        }
    }

    /**
     * Shows the extra-card count clamped at zero, so a stored value of -3 displays as "0".
     */
    private void updateBalance() {
        int balance = Math.max(ProCardManager.getInstance().getExtraCards(), 0);
        binding.proCardsCountText.setText(String.valueOf(balance));
    }

    /**
     * Opens the Google sign-in picker and requests email. The result arrives in onActivityResult
     * under REQUEST_CODE_SIGN_IN.
     */
    final void signIn() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, builder.build());
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityShopBinding.inflate(getLayoutInflater());
        // Registered here and unregistered in onDestroy, so the subscribe methods receive events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(binding.getRootView());
        EventTracker.logEvent("Dream功能_内购页", "1.3", false);

        binding.bgIcon.setAlpha(0.4f);
        // The random preset thumbnail is fetched off the main thread and then loaded on the UI
        // thread. The finishing/destroyed check keeps Glide from starting a load for an activity
        // that is already gone.
        ThreadUtils.execute(() -> {
            String thumbnail = AiDreamManager.getInstance().getRandomPresetThumbnail();
            Log.e("ShopActivity", "initView: " + thumbnail);
            runOnUiThread(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    Glide.with(this)
                            .load(thumbnail)
                            .placeholder(R.drawable.pro_bg_pattern)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(this, 30)))
                            .into(binding.bgIcon);
                }
            });
        });

        fromType = getIntent().getIntExtra(INPUT_FROM_TYPE, 0);

        // With only two pages, a limit of 1 keeps both pages created.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(new ShopPagerAdapter(this));
        binding.viewPager.addOnPageChangeListener(new ShopPageChangeListener(this));
        // When features are already usable, the membership page is hidden: the tab bar becomes
        // invisible, the pager is fixed on the extra-card page and swiping is disabled.
        if (BillingManager2.canUseFeatures()) {
            binding.tabAreaLayout.setVisibility(View.INVISIBLE);
            selectTab(1, true, false);
            binding.viewPager.setScrollable(false);
        } else {
            selectTab(0, true, false);
        }

        // The balance is shown first from the cached count, then refreshed when the server query
        // returns. The lifecycle check skips the update if the screen has closed in the meantime.
        DreamRequestManager.queryProCards((data, error) -> runOnUiThread(() -> {
            if (!isFinishing() && !isDestroyed()) {
                ProCardManager.getInstance().updateCardInfo(data);
                updateBalance();
            }
        }));
        updateBalance();

        binding.backIcon.setOnClickListener(v -> onBackPressed());
        binding.membershipText.setOnClickListener(v -> selectMembershipTab());
        binding.extraCardsText.setOnClickListener(v -> selectProCardTab());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when sign-in failed or was cancelled. The catch only
            // logs, so no account id is stored and no queries are made.
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // With the account id set, purchases and the card balance are refreshed for that
                // account.
                ProCardManager.getInstance().setAccountId(account.getId());
                // 查询订阅情况
                BillingManager.getInstance().queryPurchases();
                // 查询卡信息
                DreamRequestManager.queryProCards((info, error) -> runOnUiThread(() -> {
                    if (!isFinishing() && !isDestroyed()) {
                        ProCardManager.getInstance().updateCardInfo(info);
                        updateBalance();
                    }
                }));
            } catch (Exception e) {
                Log.e("ShopActivity", "handleSignInResult: ", e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 来自激励弹窗时，退出前先提供激励广告
        if (this.fromType == FROM_REWARD_DIALOG && AdFrequencyManager.getInstance().canShowRewardAd()) {
            EventTracker.logEvent("激励广告弹窗弹出", "1.4", false);
            StepDialog dialog = new StepDialog(this);
            dialog.setListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onConfirm() {
                    EventTracker.logEvent("激励广告弹窗弹出_同意", "1.4", false);
                    if (!RewardAdManager.getInstance().showAd(ShopActivity.this, new RewardAdManager.RewardAdListener() {
                        @Override
                        public void onAdShown() {
                        }

                        @Override
                        public void onRewardEarned() {
                            // Sets the result only; the activity finishes later in onAdDismissed.
                            Intent intent = new Intent();
                            intent.putExtra(INPUT_REWARD_AD, true);
                            setResult(RESULT_OK, intent);
                        }

                        @Override
                        public void onAdFailedToShow() {
                            Log.e("ShopActivity", "onFailedToShow: ");
                            // If the reward ad cannot show, either at once (showAd returns false)
                            // or later through this callback, the interstitial path is tried
                            // instead.
                            showScreenAdOrExit(ShopActivity.this);
                        }

                        @Override
                        public void onAdDismissed() {
                            finish();
                        }
                    })) {
                        ToastUtils.noOp();
                        showScreenAdOrExit(ShopActivity.this);
                    }
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep delivering
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread after a card purchase. It logs the sku-specific success event and
     * shows the success dialog. It then maps the sku to a card count of 10, 50 or 100 and submits
     * the purchase with the account id and stored purchase history. Any other sku, such as a
     * subscription id or null, returns after the dialog without submitting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveProCardEvent(UserModel event) {
        if ("com.dranonix.art.generator.10extracards".equals(sku)) {
            EventTracker.logEvent("Dream功能_内购页_pro卡_10张购买成功", "1.3", false);
        } else if ("com.dranonix.art.generator.50extracards".equals(sku)) {
            EventTracker.logEvent("Dream功能_内购页_pro卡_50张购买成功", "1.3", false);
        } else if ("com.dranonix.art.generator.100extracards".equals(sku)) {
            EventTracker.logEvent("Dream功能_内购页_pro卡_100张购买成功", "1.3", false);
        }
        new MessageDialog(this, getString(R.string.Your_purchase_was_successful)).show();

        PurchaseProCardRequest request = new PurchaseProCardRequest();
        if ("com.dranonix.art.generator.10extracards".equals(sku)) {
            request.cnt = 10;
        } else if ("com.dranonix.art.generator.50extracards".equals(sku)) {
            request.cnt = 50;
        } else if ("com.dranonix.art.generator.100extracards".equals(sku)) {
            request.cnt = 100;
        } else {
            return;
        }
        request.uuid = ProCardManager.getInstance().getAccountId();
        // Parses the stored purchase-history JSON into a list of GPPurchaseFrontendInfo entries.
        request.gpd = (List) JsonUtil.fromJsonWithTypes(
                ProCardManager.getInstance().getGpHistoryPurchaseInfo(),
                ArrayList.class,
                GPPurchaseFrontendInfo.class);
        request.sku = sku;
        // On reply, the card info is updated and a ConfigModel is posted for other subscribers.
        // Product details are then re-queried and the balance label refreshed. All of this is
        // skipped if the activity has closed.
        DreamRequestManager.submitProCardPurchase(request, (info, error) -> runOnUiThread(() -> {
            if (!isFinishing() && !isDestroyed()) {
                ProCardManager.getInstance().updateCardInfo(info);
                EventBus.getDefault().post(new ConfigModel());
                BillingManager2.querySkuDetails(Collections.singletonList(sku));
                updateBalance();
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(StatusModel event) {
        if (BillingManager2.canUseFeatures()) {
            EventTracker.logPurchaseEvent(9, sku);
            setResult(RESULT_OK);
            finish();
        }
    }
}
