/*
 * Shows the create-artwork hub: an auto-playing looping carousel of five sample images sized to
 * the screen, a dream card that opens DreamEditActivity, and an AI generate card that opens
 * CreateLoadingActivity when billing or AiCreateManager allows it. The edit button goes straight
 * to the loading screen in the splash flow; elsewhere it slides a bottom panel up behind a mask,
 * and tapping the mask slides it back down. The two cards are scaled down on narrow screens. VIP
 * badges and the ad area height are refreshed on resume and whenever a StatusModel event arrives
 * on EventBus, registered in onCreate and unregistered in onDestroy.
 */
package com.dranonix.art.generator.activity;

import static com.dranonix.art.generator.utils.DisplayUtils.dp2px;
import static com.dranonix.art.generator.utils.DisplayUtils.getScreenWidth;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.adapter.FeatureBannerAdapter;
import com.dranonix.art.generator.analytics.EventTracker;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.ArtWorkGuideBinding;
import com.dranonix.art.generator.manager.AiCreateManager;
import com.dranonix.art.generator.ads.AdFrequencyManager;
import com.dranonix.art.generator.model.StatusModel;
import com.prilaren.ads.banner.BannerFragment;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateArtWorkGuideActivity extends BannerFragment {
    private ArtWorkGuideBinding binding;
    private boolean fromSplash;
    /**
     * Kept so cancelAnimations can stop a running slide before the opposite one starts; two
     * animators on translationY at once would fight.
     */
    private ObjectAnimator showAnimator, hideAnimator;

    /**
     * Unlike the splash path of the edit button, this leaves the hub open behind the loading
     * screen.
     */
    private void onRandomClick() {
        EventTracker.logEvent("加号页_随机功能点击", "1.4", false);
        if (BillingManager2.canUseFeatures() || AiCreateManager.getInstance().shouldCreate()) {
            Intent intent = new Intent(this, CreateLoadingActivity.class);
            intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
            startActivity(intent);
        } else {
            VipActivity.start(this, 3);
        }
    }

    private void onCreateClick() {
        EventTracker.logEvent("加号页_create点击", "1.0", false);
        // The splash flow skips the panel and finishes this screen.
        if (fromSplash) {
            Intent intent = new Intent(this, CreateLoadingActivity.class);
            intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
            startActivity(intent);
            finish();
        } else {
            cancelAnimations();
            binding.maskView.setVisibility(View.VISIBLE);
            binding.bottomAreaLayout.setVisibility(View.VISIBLE);
            // Slides the panel from 230dp below its resting place up to 0 in 200ms; hideGuide
            // plays the reverse.
            showAnimator = ObjectAnimator.ofFloat(binding.bottomAreaLayout, "translationY", dp2px(230), 0);
            showAnimator.setDuration(200);
            showAnimator.start();
        }
    }

    private void onDreamClick() {
        EventTracker.logEvent("加号页_Dream功能点击", "1.4", false);
        Intent intent = new Intent(this, DreamEditActivity.class);
        startActivity(intent);
    }

    private void updateVipViews() {
        // The generate badge appears only outside the splash flow and only when neither billing
        // nor AiCreateManager allows creation; vipImage is only ever hidden here.
        if (!fromSplash && !BillingManager2.canUseFeatures() && !AiCreateManager.getInstance().shouldCreate()) {
            binding.generateVipImage.setVisibility(View.VISIBLE);
        } else {
            binding.vipImage.setVisibility(View.INVISIBLE);
            binding.generateVipImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ArtWorkGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);
        fromSplash = getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);
        if (fromSplash) {
            binding.btnBack.setVisibility(View.INVISIBLE);
        }
        // Posted so the container height is known before the banner is sized.
        binding.containLayout.post(() -> {
            if (isFinishing() || isDestroyed()) return;
            // Banner height is the container height minus 70dp, capped at 330dp: at density 3 a
            // 1500px container gives 1290px, capped to 990px, while a 900px container gives 690px.
            int bannerHeight = binding.containLayout.getHeight() - dp2px(70);
            if (bannerHeight > dp2px(330)) {
                bannerHeight = dp2px(330);
            }
            ViewGroup.LayoutParams layoutParams = binding.bannerViewPager.getLayoutParams();
            layoutParams.height = bannerHeight;
            binding.bannerViewPager.setLayoutParams(layoutParams);
            List<Integer> images = new ArrayList<>();
            images.add(R.drawable.create_artwork5);
            images.add(R.drawable.create_artwork1);
            images.add(R.drawable.create_artwork2);
            images.add(R.drawable.create_artwork3);
            images.add(R.drawable.create_artwork4);
            // Width of the neighbouring pages revealed at each side: on a 1080px screen at density
            // 3, (1080 - 90) / 7 gives 141px.
            int thumbWidth = (int) ((getScreenWidth() - dp2px(30)) / 7f);
            BannerViewPager bannerViewPager = binding.bannerViewPager;
            bannerViewPager.setPageMargin(4);
            bannerViewPager.setAutoPlay(true);
            bannerViewPager.setCanLoop(true);
            bannerViewPager.setPageStyle(8);
            bannerViewPager.setScrollDuration(300);
            bannerViewPager.setRevealWidth(thumbWidth, thumbWidth);
            bannerViewPager.setAdapter(new FeatureBannerAdapter(CreateArtWorkGuideActivity.this));
            bannerViewPager.create(images);
        });
        updateVipViews();
        // On screens narrower than 372dp (322 + 50), each card dimension is scaled by screenWidth
        // / fullWidth. At density 2 on a 720px screen, fullWidth is 744px. That gives card 322 *
        // 720 / 744 = 311, image 290, outer margin 38 and inner margin 9. The total is 716px,
        // which still fits in 720.
        int screenWidth = getScreenWidth();
        int edge = dp2px(50);
        int fullWidth = dp2px(322) + edge;
        // Screens at least 322dp plus 50dp wide keep the card sizes from the layout.
        if (screenWidth < fullWidth) {
            int targetWidth = (int) (dp2px(161) / ((fullWidth * 1f)) * screenWidth);
            int imageWidth = (int) (dp2px(150) / ((fullWidth * 1f)) * screenWidth);
            int imageHeight = imageWidth;
            // These casts rely on dreamArtImage sitting in a LinearLayout and the other three
            // views in RelativeLayouts; moving them to other parents would throw
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) binding.dreamArtImage.getLayoutParams();
            layoutParams1.width = imageWidth;
            layoutParams1.height = imageHeight;
            binding.dreamArtImage.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) binding.dreamArtLayout.getLayoutParams();
            layoutParams2.width = targetWidth;
            layoutParams2.leftMargin = (int) (dp2px(20) / ((fullWidth * 1f)) * screenWidth);
            layoutParams2.rightMargin = (int) (dp2px(5) / ((fullWidth * 1f)) * screenWidth);
            binding.dreamArtLayout.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) binding.aiGenerateImage.getLayoutParams();
            layoutParams3.width = imageWidth;
            layoutParams3.height = imageHeight;
            binding.aiGenerateImage.setLayoutParams(layoutParams3);
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) binding.aiGenerateLayout.getLayoutParams();
            layoutParams4.width = targetWidth;
            layoutParams4.leftMargin = (int) (dp2px(5) / ((fullWidth * 1f)) * screenWidth);
            layoutParams4.rightMargin = (int) (dp2px(20) / ((fullWidth * 1f)) * screenWidth);
            binding.aiGenerateLayout.setLayoutParams(layoutParams4);
        }

        binding.btnBack.setOnClickListener(v -> onBackPressed());
        binding.btnEdit.setOnClickListener(v -> onCreateClick());
        binding.dreamArtImage.setOnClickListener(v -> onDreamClick());
        binding.aiGenerateImage.setOnClickListener(v -> onRandomClick());
        // Tapping the mask behind the open panel is how the panel gets closed.
        binding.maskView.setOnClickListener(v -> hideGuide());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Running slides are cancelled so they stop animating views of a destroyed screen.
        cancelAnimations();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVipUpdateEvent(StatusModel model) {
        updateVipViews();
        updateBannerLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVipViews();
        // Refreshed on resume because billing and ad rules can change while another screen is on
        // top.
        updateBannerLayout();
    }

    private void updateBannerLayout() {
        ViewGroup.LayoutParams layoutParams = binding.adLayout.getLayoutParams();
        // Collapses the ad area to zero height, without changing its visibility, when
        // AdFrequencyManager does not allow the ad.
        layoutParams.height = AdFrequencyManager.getInstance().isOpenAppAdAllowed() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        binding.adLayout.setLayoutParams(layoutParams);
    }

    private void cancelAnimations() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
    }

    private void hideGuide() {
        cancelAnimations();
        // The mask disappears at once while the panel slides out; the panel stays VISIBLE and is
        // only moved out of view.
        binding.maskView.setVisibility(View.INVISIBLE);
        hideAnimator = ObjectAnimator.ofFloat(binding.bottomAreaLayout, "translationY", 0, dp2px(230));
        hideAnimator.setDuration(200);
        hideAnimator.start();
    }
}
