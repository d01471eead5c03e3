/*
 * Binds banner pages from BannerItem data. Each page gets a cover with rounded corners, loaded by
 * Glide from the item's image path, and a title resolved with the context. A click on the page
 * reports the item to the listener if one is set.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.config.banner.BannerItem;
import com.dranonix.art.generator.binding.CoverItemBinding;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class HomeFeatureBannerAdapter extends BaseBannerAdapter {

    private final Context context;

    private OnBannerClickListener listener;

    public interface OnBannerClickListener {
        void onBannerClick(BannerItem item);
    }

    public HomeFeatureBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, Object o, int position, int pageSize) {
        // Page data must be BannerItem values for this cast to hold.
        BannerItem item = (BannerItem) o;
        // Get item view
        View view = holder.itemView;
        // Bind item view
        CoverItemBinding binding = CoverItemBinding.bind(view);
        // Load cover
        binding.cover.setCornerRadius(DisplayUtils.dp2px(20));
        Glide.with(context)
                .load(item.getImagePath())
                .into(binding.cover);
        // Set title
        binding.title.setText(item.getTitle(context));
        // Handle click
        binding.getRoot().setOnClickListener(view1 -> {
            // The listener is read when the click happens, so one set after binding still receives
            // taps.
            if (listener != null) {
                listener.onBannerClick(item);
            }
        });
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every page uses this same layout, whatever the view type.
        return R.layout.vp_item_home_feature;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
