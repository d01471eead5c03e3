/*
 * Shows templates in a staggered grid. Each tile is half the screen wide and follows the
 * template's own aspect ratio, with a Glide thumbnail that has rounded corners and a pro badge. A
 * full bind sets the size, margins and click handler. A bind with any payload reruns only
 * bindData, which checks the badge again against BillingManager2.canUseFeatures() and reloads the
 * thumbnail without resizing. Taps report the item to the listener.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.HomeFeatureStyleBinding;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<TemplateItem> items;

    private OnTemplateClickListener listener;

    class TemplateViewHolder extends RecyclerView.ViewHolder {

        HomeFeatureStyleBinding binding;

        public TemplateViewHolder(HomeFeatureStyleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void onItemClick(TemplateItem item, View view) {
            if (listener != null) {
                listener.onTemplateSelected(item);
            }
        }

        /**
         * The badge shows only when features can't be used and the item is pro; otherwise it is
         * hidden, which also clears a badge left on a recycled holder.
         */
        public void bindData(int position) {
            // Get item
            TemplateItem item = items.get(position);

            // Check pro mode
            if (!BillingManager2.canUseFeatures() && item.isPro()) {
                // Show pro icon
                binding.vipIcon.setVisibility(View.VISIBLE);
            } else {
                // Hide pro icon
                binding.vipIcon.setVisibility(View.INVISIBLE);
            }

            // Set corner radius
            int radius = DisplayUtils.dp2px(10);
            binding.cover.setCornerRadius(radius);

            // Load thumbnail
            Glide.with(context)
                    .load(item.getThumbnailUrl())
                    .into(binding.cover);
        }
    }

    public interface OnTemplateClickListener {
        void onTemplateSelected(TemplateItem item);
    }

    public void setOnTemplateClickListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<TemplateItem> items) {
        // Replaces the list and redraws every tile; a null list shows nothing.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((TemplateViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        // Template
        TemplateItem item = items.get(position);

        // Resize item
        float ratio = (float) item.getWidth() / item.getHeight();
        // Example: a 600 by 900 template gives a ratio of about 0.667. With a screen width of 1080
        // and dp2px(15) returning 45, reqW is (1080 - 45) / 2 = 517, and reqH is 517 / 0.667,
        // truncated to 775.
        int reqW = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(15)) / 2;
        int reqH = (int) (reqW / ratio);
        // The root's layout params must come from a StaggeredGridLayoutManager, as this cast
        // requires.
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) holder.binding.getRoot().getLayoutParams();
        layoutParams.width = reqW;
        layoutParams.height = reqH;
        layoutParams.leftMargin = DisplayUtils.dp2px(0);
        layoutParams.rightMargin = DisplayUtils.dp2px(5);
        layoutParams.bottomMargin = DisplayUtils.dp2px(6);
        holder.binding.getRoot().setLayoutParams(layoutParams);

        // Hide debug name
        holder.binding.debugName.setVisibility(View.GONE);

        // Update
        holder.bindData(position);

        // Handle click
        holder.binding.getRoot().setOnClickListener((view) -> {
            // Handle click
            holder.onItemClick(item, view);
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context comes from the first parent and is kept for the Glide loads in bindData.
        if (context == null) {
            context = parent.getContext();
        }
        // Get binding
        HomeFeatureStyleBinding binding = HomeFeatureStyleBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Return view holder
        return new TemplateViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;

        // An empty payload list means a full rebind; any payload skips sizing and the click
        // handler and only refreshes the content.
        if (payloads.size() == 0) {
            onBindViewHolder(templateViewHolder, position);
        } else {
            // Update content
            templateViewHolder.bindData(position);
        }
    }
}
