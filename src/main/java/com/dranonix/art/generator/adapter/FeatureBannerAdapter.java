/*
 * Binds banner pages whose data are Integer values, loading each one with Glide into the image
 * view of the layout given by getLayoutId.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.binding.ShowImageBinding;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class FeatureBannerAdapter extends BaseBannerAdapter {

    private final Context context;

    public FeatureBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, Object o, int position, int pageSize) {
        // Glide treats an Integer as a resource id; page data of any other type fails this cast.
        Integer image = (Integer) o;
        // Get item view
        View view = holder.itemView;
        // Bind item view
        ShowImageBinding binding = ShowImageBinding.bind(view);
        // Load cover
        Glide.with(context)
                .load(image)
                .into(binding.showImage);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every page uses this same layout, whatever the view type.
        return R.layout.item_create_artwork_feature;
    }
}
