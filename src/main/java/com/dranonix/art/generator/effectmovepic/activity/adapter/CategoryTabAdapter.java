/*
 * Keeps its own copy of the categories and a single selected index, and rebinds every tab whenever
 * either one changes. A tap selects a tab and informs the listener. setSelectedPosition, as called
 * by the list's scroll sync, selects without informing it, so the listener fires only for taps.
 * The selected tab is marked through the view's selected state and the colour selector.
 */
package com.dranonix.art.generator.effectmovepic.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of effect category names. Tapping one selects it and tells the listener.
 */
public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.Holder> {
    private final Context context;
    private final CategorySelectListener listener;
    private final List<AIEffectCategory> data = new ArrayList<>();
    /**
     * Starts at 0, so the first tab is highlighted once data arrives. An index outside the data
     * highlights no tab.
     */
    private int selectedPosition;

    public CategoryTabAdapter(Context context, CategorySelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the categories, so later changes to the caller's list do not reach the adapter.
     * selectedPosition is kept as it was.
     */
    public void setData(List<AIEffectCategory> categories) {
        data.clear();
        data.addAll(categories);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind, so both the previous and the new tab update their selected state.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setPadding(30, 20, 30, 20);
        // The colour state list switches the text colour according to the selected flag set in
        // onBindViewHolder.
        text.setTextColor(context.getResources().getColorStateList(R.color.selector_option_text, null));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AIEffectCategory category = data.get(position);
        TextView text = (TextView) holder.itemView;
        text.setText(category.getName());
        text.setSelected(position == selectedPosition);
        // The click lambda captures the position and category at bind time. This stays correct
        // because any data or selection change rebinds every tab.
        text.setOnClickListener(v -> {
            setSelectedPosition(position);
            // The selection is updated before the listener runs, so the tapped tab is already
            // highlighted when the listener is called.
            listener.onCategorySelected(category);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }

    public interface CategorySelectListener {
        void onCategorySelected(AIEffectCategory category);
    }
}
