/*
 * Shows one label per canvas ratio and tracks a single selection. Selection is held as the chosen
 * item's own index, not its list position, and starts at 0. A tap selects the item, rebinds the
 * whole list and reports that index to the listener.
 */
package com.dranonix.art.generator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas ratios of the image-to-image editor, one of them selected (the first at start).
 */
public class CanvasRatioAdapter extends RecyclerView.Adapter<CanvasRatioAdapter.Holder> {

    public interface CanvasRatioListener {
        void onCanvasRatioClicked(int index);
    }

    /**
     * setData fills this list from the caller's items, so later changes to the caller's list do
     * not show here.
     */
    private final List<DreamCanvasItem> items = new ArrayList<>();
    /**
     * Compared with DreamCanvasItem.index, so the item whose index is 0 is selected until a tap
     * changes it.
     */
    private int selectedIndex;
    private CanvasRatioListener listener;

    public void setListener(CanvasRatioListener listener) {
        this.listener = listener;
    }

    public void setData(List<DreamCanvasItem> canvasItems) {
        items.clear();
        items.addAll(canvasItems);
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_canvas_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DreamCanvasItem item = items.get(position);
        // The row layout's root view is the TextView itself.
        TextView label = (TextView) holder.itemView;
        label.setText(item.name);
        label.setSelected(item.index == selectedIndex);
        label.setOnClickListener(v -> {
            // Stores the item's index before notifying, so the rebind moves the selected state and
            // the listener can read getSelectedIndex consistently.
            selectedIndex = item.index;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onCanvasRatioClicked(item.index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
