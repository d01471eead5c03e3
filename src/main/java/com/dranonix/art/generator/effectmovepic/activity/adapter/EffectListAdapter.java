/*
 * Feeds a RecyclerView with a flat list of AI effects and builds each row in code as a text label
 * with a small pro icon in its top-end corner. setData and setSelectedPosition both trigger a full
 * rebind. Binding sets each row's selected look, its pro badge and its click handler. Clicks are
 * passed to the listener with the bound position, and nothing here changes the selection by
 * itself. EffectItemDecoration adds the spacing around rows.
 */
package com.dranonix.art.generator.effectmovepic.activity.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The flat list of every category's effects: each item shows the effect's name, with the pro badge
 * while the effect is pro and VIP is not available. Tapping an item tells the listener; the
 * listener decides whether it becomes the selected one.
 */
public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.Holder> {
    private final Context context;
    private EffectSelectListener listener;
    private final List<AIEffectBean> data = new ArrayList<>();
    /**
     * -1 means no row is selected, since no bound position equals it.
     */
    private int selectedPosition = -1;

    public EffectListAdapter(Context context, EffectSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the given effects into the adapter's own list, so later changes to the caller's list
     * show only after another setData. The full notify rebinds every row.
     */
    public void setData(List<AIEffectBean> effects) {
        data.clear();
        data.addAll(effects);
        notifyDataSetChanged();
    }

    /** The position of the effect with that name, or -1. */
    public int findPosition(String name) {
        // A linear scan that returns the first match. Entries with a null name are skipped, and a
        // null name argument matches nothing, giving -1.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName() != null && data.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses a full rebind instead of two item updates, so both the previous and the new selected
     * row are redrawn. Passing -1 clears the selection.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Drops the listener so that taps on rows still bound afterwards do nothing.
     */
    public void release() {
        listener = null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The sizes set here (the padding and the 36 by 36 icon) are raw pixels, not dp.
        FrameLayout item = new FrameLayout(context);
        TextView name = new TextView(context);
        name.setPadding(24, 40, 24, 40);
        name.setBackgroundResource(R.color.card);
        // The text colour is a state list, so it follows the selected state that onBindViewHolder
        // sets.
        name.setTextColor(context.getResources().getColorStateList(R.color.selector_option_text, null));
        item.addView(name);
        ImageView pro = new ImageView(context);
        item.addView(pro, new FrameLayout.LayoutParams(36, 36, Gravity.TOP | Gravity.END));
        return new Holder(item, name, pro);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AIEffectBean effect = data.get(position);
        holder.name.setText(effect.getDisplayName());
        // Every bind rewrites the selected state, so a recycled row never keeps an old selection.
        holder.name.setSelected(position == selectedPosition);
        // The else branch hides the icon explicitly because holders are reused. Without it, a free
        // effect could show a badge left over from an earlier row.
        if (effect.isPro() && !effect.isProAvailable()) {
            effect.setIconPro(holder.pro);
            holder.pro.setVisibility(View.VISIBLE);
        } else {
            holder.pro.setVisibility(View.GONE);
        }
        // The lambda captures this bind's effect and position. Both data changes in this class
        // rebind all rows, so that position stays current.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEffectSelected(effect, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView pro;

        Holder(View itemView, TextView name, ImageView pro) {
            super(itemView);
            this.name = name;
            this.pro = pro;
        }
    }

    public interface EffectSelectListener {
        void onEffectSelected(AIEffectBean effect, int position);

        void onStateChanged(boolean loading);
    }

    /**
     * space on both sides of every item and vertical above and below it; the first and last items
     * get edge on their outer side.
     */
    public static class EffectItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;
        private final int vertical;
        private final int edge;

        public EffectItemDecoration(int space, int vertical, int edge) {
            this.space = space;
            this.vertical = vertical;
            this.edge = edge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with three items: position 0 gets edge on the left and space on the right,
            // position 1 gets space on both sides, and position 2 gets space on the left and edge
            // on the right. A single item gets edge on both sides.
            int position = parent.getChildAdapterPosition(view);
            // With no adapter attached, last is 0.
            int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
            outRect.set(position == 0 ? edge : space, vertical, position == last ? edge : space, vertical);
        }
    }
}
