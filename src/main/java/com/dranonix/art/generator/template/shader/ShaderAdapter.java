/*
 * Shows shader thumbnails in square cells whose selection badge, order number and pro icon come
 * from shared state, not from this adapter. The mode value sets both the layout and what a tap
 * means: mode 1 fits four cells across the screen and reports a tap on a selected cell as a
 * removal, while other modes use fixed 75dp cells and report it as a deselect. Selection order is
 * read from GenerativeProjectManager on every bind, so a payload notify refreshes only the badges
 * and leaves the thumbnails alone.
 */
package com.dranonix.art.generator.template.shader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.generativeArt.ShaderItem;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.binding.ShaderItemBinding;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShaderAdapter extends RecyclerView.Adapter {
    private final int mode;
    /**
     * Taken from the first parent seen in onCreateViewHolder and reused for every Glide load
     * afterwards.
     */
    private Context context;
    private ShaderClickListener clickListener;
    /**
     * A copy made in setItems, so later changes to the caller's list do not show; moveItem
     * reorders only this copy.
     */
    private List<ShaderItem> items;

    public ShaderAdapter(int mode) {
        this.mode = mode;
    }

    /**
     * Full bind: loads the thumbnail, rounds its corners, sets the badges and attaches a click
     * handler bound to this position's item.
     */
    public void onBindViewHolder(@NonNull ShaderViewHolder holder, int position) {
        ShaderItem item = items.get(position);
        Glide.with(context).load(item.getThumbnailUrl()).into(holder.binding.cover);
        holder.binding.cover.setCornerRadius(DisplayUtils.dp2px(10.0F));

        holder.bindItem(position);
        holder.binding.getRoot().setOnClickListener(v -> {
            holder.onItemClick(item, v);
        });
    }

    public void setClickListener(ShaderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<ShaderItem> items) {
        this.items = new ArrayList<ShaderItem>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Both indices must be in range, or swap throws. For adjacent positions, a swap is the same as
     * the move that notifyItemMoved reports.
     */
    public void moveItem(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ShaderViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null)
            context = parent.getContext();

        ShaderItemBinding binding = ShaderItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        View root = binding.getRoot();
        ViewGroup.LayoutParams rootLayoutParams = root.getLayoutParams();
        if (mode == 1) {
            // Four cells per row after a dp2px(64) margin, with the remainder lost to integer
            // division. For example, a 1080px screen with a 168px margin gives (1080 - 168) / 4 =
            // 228px cells.
            int w = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(64.0F)) / 4;
            rootLayoutParams.height = w;
            rootLayoutParams.width = w;
        } else {
            rootLayoutParams.width = DisplayUtils.dp2px(75.0F);
            rootLayoutParams.height = DisplayUtils.dp2px(75.0F);
        }
        root.setLayoutParams(rootLayoutParams);

        ShaderViewHolder myItemViewHolder = new ShaderViewHolder(binding);
        return myItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List list) {
        ShaderViewHolder holder1 = (ShaderViewHolder) holder;
        // A payload bind only updates the badges and keeps the image and click handler from the
        // last full bind.
        if (list.size() == 0) {
            onBindViewHolder(holder1, position);
        } else {
            holder1.bindItem(position);
        }
    }

    class ShaderViewHolder extends RecyclerView.ViewHolder {
        ShaderItemBinding binding;

        public ShaderViewHolder(@NonNull ShaderItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The action depends on selectedContainer's visibility at the last bind: hidden leads to
         * onSelect, shown leads to onDeselect in mode 0 and to onRemove in other modes. bindItem
         * never sets GONE, so one of the two cases always applies.
         */
        public void onItemClick(ShaderItem shaderItem, View view) {
            if (binding.selectedContainer.getVisibility() == View.INVISIBLE) {
                if (clickListener != null)
                    clickListener.onSelect(shaderItem);
            } else if (binding.selectedContainer.getVisibility() == View.VISIBLE) {
                if (mode == 0) {
                    if (clickListener != null)
                        clickListener.onDeselect(shaderItem);
                } else {
                    if (clickListener != null)
                        clickListener.onRemove(shaderItem);
                }
            }
        }

        public void bindItem(int position) {
            ShaderItem item = items.get(position);
            // -1 means not selected. Otherwise the 0-based index is shown one higher, so index 2
            // shows "3".
            int i = GenerativeProjectManager.getInstance().indexOfShader(item);
            if (i == -1) {
                binding.selectedContainer.setVisibility(View.INVISIBLE);
            } else {
                binding.selectedContainer.setVisibility(View.VISIBLE);
                // Mode 0 shows the plain number; other modes show selectNumber together with the
                // adjust icon.
                if (mode == 0) {
                    binding.number.setText(String.valueOf(i + 1));
                    binding.number.setVisibility(View.VISIBLE);
                    binding.selectNumber.setVisibility(View.INVISIBLE);
                    binding.adjustIcon.setVisibility(View.INVISIBLE);
                } else {
                    binding.number.setVisibility(View.INVISIBLE);
                    binding.selectNumber.setText(String.valueOf(i + 1));
                    binding.selectNumber.setVisibility(View.VISIBLE);
                    binding.adjustIcon.setVisibility(View.VISIBLE);
                }
            }

            binding.debugName.setVisibility(View.INVISIBLE);

            // The pro badge appears only when the item is pro and BillingManager2.canUseFeatures()
            // returns false.
            if (!BillingManager2.canUseFeatures() && item.isPro()) {
                binding.vipIcon.setVisibility(View.VISIBLE);
            } else {
                binding.vipIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * onSelect is called for unselected cells; for a selected cell, onDeselect is called in mode 0
     * and onRemove in any other mode.
     */
    public interface ShaderClickListener {
        void onSelect(ShaderItem item);

        void onDeselect(ShaderItem item);

        void onRemove(ShaderItem item);
    }
}
