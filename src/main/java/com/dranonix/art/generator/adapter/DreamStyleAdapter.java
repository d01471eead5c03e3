/*
 * Shows dream styles as fixed-size tiles, each with a Glide-loaded cover or, for the no-style
 * item, an empty container, and one tile marked selected. A tap moves the selection by sending
 * payload changes for the old and new positions. Those changes take the partial bind path, which
 * only updates the selected state, and then the tapped item goes to the listener. Glide uses the
 * context taken from the first parent in onCreateViewHolder.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.binding.DreamStylePageBinding;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.List;

public class DreamStyleAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<DreamStyleItem> items;

    private OnStyleClickListener listener;

    /**
     * The position of the selected item
     */
    private int selectedPosition = 0;

    class DreamStyleViewHolder extends RecyclerView.ViewHolder {

        DreamStylePageBinding binding;

        public DreamStyleViewHolder(DreamStylePageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Both notifyItemChanged calls carry a payload, so each row goes through the payload bind
         * and only refreshes its selected state. Example: with row 0 selected, tapping row 3
         * redraws row 0 unselected and row 3 selected, then reports item 3. Tapping the row that
         * is already selected notifies it twice and still reports it.
         */
        public void onItemClick(int position, DreamStyleItem item, View view) {
            // Change selected position
            notifyItemChanged(selectedPosition, true);
            selectedPosition = position;
            // Update checked view
            notifyItemChanged(selectedPosition, true);
            // Return value to listener
            if (listener != null) {
                listener.onStyleSelected(item);
            }
        }

        /**
         * Compares against the adapter-wide selectedPosition, so any row that is rebound shows the
         * current choice; the container and the prompt always switch together.
         */
        public void updateSelection(int position) {
            if (position == selectedPosition) {
                binding.container.setSelected(true);
                binding.prompt.setSelected(true);
            } else {
                binding.container.setSelected(false);
                binding.prompt.setSelected(false);
            }
        }
    }

    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.listener = listener;
    }

    public interface OnStyleClickListener {
        void onStyleSelected(DreamStyleItem item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Redraws every row but keeps selectedPosition, so the item at that index in the new list
     * shows as selected; with the initial value 0 that is the first item.
     */
    public void setItems(List<DreamStyleItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((DreamStyleViewHolder) holder, position);
    }

    /**
     * The click lambda captures this bind's position and item, and the tap handler uses that
     * position as the new selection.
     */
    public void onBindViewHolder(@NonNull DreamStyleViewHolder holder, int position) {
        // Style
        DreamStyleItem item = items.get(position);

        // The no-style item shows the empty container instead of a cover
        if (item.getId() == DreamStyleItem.NO_STYLE_ID) {
            // Show empty container
            holder.binding.emptyContainer.setVisibility(View.VISIBLE);
        } else {
            // Hide empty container
            holder.binding.emptyContainer.setVisibility(View.INVISIBLE);

            // Load the cover
            Glide.with(context)
                    .load(item.getImageUrl())
                    .into(holder.binding.cover);
        }

        // Update select item
        holder.updateSelection(position);

        // Set title
        holder.binding.prompt.setText(item.getPromptValue());

        // Bind click
        holder.binding.getRoot().setOnClickListener((view) -> {
            // Handle click
            holder.onItemClick(position, item, view);
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context comes from the first parent and is reused by Glide in every later bind.
        if (context == null) {
            context = parent.getContext();
        }
        // Get binding
        DreamStylePageBinding binding = DreamStylePageBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Get content view
        View view = binding.getRoot();
        // Resize item size
        int width = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(50)) / 2;
        // Example: with a screen width of 1080 and dp2px(50) returning 150, width is (1080 - 150)
        // / 2 = 465. The root gets 465 by 465 plus dp2px(22), and the container is made a 465
        // square.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width + DisplayUtils.dp2px(22);
        view.setLayoutParams(layoutParams);

        // Get container layout params
        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) binding.container.getLayoutParams();
        // The container's parent must be a LinearLayout, as the cast of its layout params
        // requires.
        containerLayoutParams.width = width;
        containerLayoutParams.height = width;
        binding.container.setLayoutParams(containerLayoutParams);

        // View holder
        return new DreamStyleViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        DreamStyleViewHolder dreamStyleViewHolder = (DreamStyleViewHolder) holder;

        // An empty payload list means a full rebind; any payload, as sent by onItemClick, updates
        // only the selection and leaves the cover and text untouched.
        if (payloads.size() == 0) {
            onBindViewHolder(dreamStyleViewHolder, position);
        } else {
            // Update select item
            dreamStyleViewHolder.updateSelection(position);
        }
    }
}
