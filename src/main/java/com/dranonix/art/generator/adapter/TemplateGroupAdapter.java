/*
 * Shows a list of template groups, where each row holds its own two-column vertical staggered grid
 * of template items. setTemplateGroups swaps in the whole list and redraws every row. A full bind
 * builds a new TemplateGridAdapter for the row and passes item clicks to the single listener from
 * setClickListener. A bind that carries a payload rebuilds nothing and only asks the row's current
 * grid adapter to rebind all of its cells.
 */
package com.dranonix.art.generator.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranonix.art.generator.bean.config.template.TemplateGroup;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.binding.TemplatePageBinding;

import java.util.List;

public class TemplateGroupAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference and not copied, so the caller's later edits show up on the next bind; null
     * counts as zero rows.
     */
    private List<TemplateGroup> templateGroups;
    /**
     * Read when a click happens, not when a row binds, so setting or replacing it later still
     * reaches rows that are already bound.
     */
    private TemplateClickListener itemClickListener;

    public interface TemplateClickListener{
        void onTemplateClick(TemplateItem item);
    }

    public void setClickListener(TemplateClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTemplateGroups(List<TemplateGroup> templateGroups){
        this.templateGroups = templateGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return templateGroups == null ? 0 : templateGroups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GroupViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; true would add
        // it to the parent twice.
        TemplatePageBinding binding = TemplatePageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GroupViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        // An empty payload list means a full rebind; any payload at all, whatever it holds, only
        // refreshes the grid already in place.
        if (payloads.size() == 0) {
            groupHolder.bind(position);
        } else {
            groupHolder.refreshPayload();
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TemplatePageBinding binding;
        /**
         * Null until the first full bind, and replaced on every one, so a recycled row never keeps
         * the grid of the group it showed before.
         */
        private TemplateGridAdapter itemAdapter;

        public GroupViewHolder(@NonNull TemplatePageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(int position) {
            List<TemplateItem> templateItems = templateGroups.get(position).getTemplateItems();
            // The layout manager and adapter are both created fresh on each full bind, so
            // refreshPayload always reaches the adapter currently set on rvTemplate.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            binding.rvTemplate.setLayoutManager(layoutManager);
            itemAdapter = new TemplateGridAdapter();
            binding.rvTemplate.setAdapter(itemAdapter);
            itemAdapter.setItems(templateItems);
            itemAdapter.setOnTemplateClickListener(item -> {
                if (itemClickListener != null) {
                    itemClickListener.onTemplateClick(item);
                }
            });
        }

        public void refreshPayload(){
            if (itemAdapter != null)
                itemAdapter.notifyItemRangeChanged(0, itemAdapter.getItemCount(), true);
        }
    }
}
