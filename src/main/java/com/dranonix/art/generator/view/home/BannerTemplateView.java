/*
 * Builds the home page: gradient section titles, a pro button shown only when features are locked,
 * a horizontal banner pager, and a two-column template grid. Banner clicks pass through
 * BannerClickForwarder and template, pro and settings clicks go straight to
 * BannerTemplateListener. Each path reads the listener at click time and drops clicks while none
 * is set. Templates load on a worker thread and reach the adapter on the main thread, filtered by
 * a stored preference. The host calls updateVipVisibility after billing changes and refreshBanners
 * after the configuration changes.
 */
package com.dranonix.art.generator.view.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.adapter.HomeFeatureBannerAdapter;
import com.dranonix.art.generator.adapter.TemplateAdapter;
import com.dranonix.art.generator.bean.config.banner.BannerGroup;
import com.dranonix.art.generator.bean.config.banner.BannerItem;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.HomeMainPageBinding;
import com.dranonix.art.generator.manager.ConfigRepository;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.prefs.SpManager;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerTemplateView extends FrameLayout {
    HomeMainPageBinding binding;
    BannerTemplateListener listener;
    private final Activity activity;
    private HomeFeatureBannerAdapter bannerAdapter;
    private TemplateAdapter templateAdapter;

    public BannerTemplateView(@NonNull Context context) {
        super(context);

        binding = HomeMainPageBinding.inflate(LayoutInflater.from(context), this, true);
        // The context must be an Activity, or this cast throws; the activity is checked later
        // before async results are applied.
        activity = (Activity) context;
        Glide.with(this).load(R.drawable.home_bg_pattern).into(binding.banner);
        applyGradientText(binding.feature, Color.parseColor("#E7FFFD"), Color.parseColor("#BBC7F1"));
        applyGradientText(binding.style, Color.parseColor("#E7FFFD"), Color.parseColor("#BBC7F1"));
        // Called before templateAdapter exists, so at this point it only sets the pro button's
        // visibility.
        updateVipVisibility();
        BannerGroup bannerGroup = ConfigRepository.getInstance().getBannerGroup();
        // Without a banner group the pager gets no adapter or data here.
        if (bannerGroup != null) {
            List<BannerItem> data = bannerGroup.getBanners();
            // 计算左右间距：(屏幕宽度 - 卡片宽度) / 2
            int pageMargin = 4;
            int offset = 8;
            int screenWidth = DisplayUtils.getScreenWidth();
            int pageWidth = DisplayUtils.dp2px(250f);
            // For a 1080 px screen and 250 dp equal to 750 px, each side gets (1080 − 750) / 2 =
            // 165 px, which centres one page with neighbours revealed.
            int leftRightSpace = (screenWidth - pageWidth) / 2;
            BannerViewPager viewPager = binding.featureBanner;
            viewPager.setPageMargin(pageMargin);
            viewPager.setAutoPlay(false);
            viewPager.setCanLoop(false);
            viewPager.setPageStyle(offset);
            viewPager.setRevealWidth(leftRightSpace, leftRightSpace);
            bannerAdapter = new HomeFeatureBannerAdapter(getContext());
            bannerAdapter.setOnBannerClickListener(new BannerClickForwarder(this));
            viewPager.setAdapter(bannerAdapter);
            viewPager.create(data);
        }

        // 瀑布流
        NonScrollingGridLayoutManager gridLayoutManager = new NonScrollingGridLayoutManager(this, 2, RecyclerView.VERTICAL);
        binding.styleTitle.setLayoutManager(gridLayoutManager);
        // 初始化适配器
        templateAdapter = new TemplateAdapter();
        binding.styleTitle.setAdapter(templateAdapter);

        // 设置点击事件
        templateAdapter.setOnTemplateClickListener(item -> {
            if (listener != null) {
                listener.onTemplateClicked(item);
            }
        });
        // The list is read off the main thread, and the result is applied on the main thread only
        // while the activity is neither finishing nor destroyed.
        ThreadUtils.execute(() -> {
            List<TemplateItem> items = ConfigRepository.getInstance().getTemplateItems();
            ThreadUtils.post(() -> {
                List<TemplateItem> visibleItems = items;
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    List<TemplateItem> filteredItems = new ArrayList<>();
                    // When SP_HIDE_P5JS is true, null items and items of type 2 are dropped; when
                    // false, the list is passed to the adapter as loaded.
                    boolean isHideP5js = SpManager.getInstance().getDefaultSp().getBoolean("SP_HIDE_P5JS", false);
                    if (isHideP5js) {
                        for (TemplateItem item : visibleItems) {
                            if (item != null && item.getType() != 2) {
                                filteredItems.add(item);
                            }
                        }
                        visibleItems = filteredItems;
                    }
                    templateAdapter.setItems(visibleItems);
                }
            });
        });
        // The pro button opens the VIP page and the setting button the settings.
        binding.pro.setOnClickListener(view -> {
            if (listener != null) {
                listener.onProClicked();
            }
        });
        binding.setting.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSettingsClicked();
            }
        });
    }

    private void applyGradientText(TextView textView, int startColor, int endColor) {
        // The width is measured from the text at call time; CLAMP keeps endColor past that width.
        // For text 200 px wide, the colour runs from x 0 to 200.
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        LinearGradient textGradient = new LinearGradient(0, 0, textWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(textGradient);
        textView.invalidate();
    }

    public void updateVipVisibility() {
        // When features are usable the pro button is removed from the layout with GONE rather than
        // hidden.
        if (BillingManager2.canUseFeatures()) {
            binding.pro.setVisibility(View.GONE);
        } else {
            binding.pro.setVisibility(View.VISIBLE);
        }
        if (templateAdapter != null) {
            // Passing a payload lets the adapter rebind items partially for the new VIP state
            // instead of binding them in full.
            templateAdapter.notifyItemRangeChanged(0, templateAdapter.getItemCount(), true);
        }
    }

    public void refreshBanners() {
        BannerGroup bannerGroup = ConfigRepository.getInstance().getBannerGroup();
        if (bannerGroup != null) {
            List<BannerItem> data = bannerGroup.getBanners();
            // A null or empty list leaves the current banners in place; post defers the refresh to
            // the pager's message queue.
            if (data != null && data.size() != 0) {
                BannerViewPager viewPager = binding.featureBanner;
                viewPager.post(() -> viewPager.refreshData(data));
            }
        }
    }

    public void setListener(BannerTemplateListener listener) {
        this.listener = listener;
    }

    public interface BannerTemplateListener {
        void onSettingsClicked();

        void onProClicked();

        void onAbstractBannerClicked();

        void onTemplateClicked(TemplateItem item);

        void onGenerativeBannerClicked();

        void onDreamBannerClicked();
    }
}
