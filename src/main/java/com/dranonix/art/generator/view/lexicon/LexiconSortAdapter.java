/*
 * Shows each LexiconCollectionSort as a title line and, when that sort's onShow flag is set, a
 * sideways-scrolling row of option chips. The open or closed state and the selections are stored
 * on the sort objects, not in the adapter. Every tap edits those objects and then rebinds all rows
 * with notifyDataSetChanged. Names come from LexiconManager under the mode fixed at construction.
 */
package com.dranonix.art.generator.view.lexicon;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.lexicon.LexiconCollectionSort;
import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.manager.LexiconManager;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.List;

/**
 * One row per sort: its name (a tap opens or closes it) and, while open, its options. A tap on an
 * option selects or unselects it in the sort's selection list; a sort keeps at most its
 * selectCount options (the oldest is dropped). Each change is reported to the listener. Option
 * chips carry the option id as tag, sort names the sort id.
 */
public class LexiconSortAdapter extends RecyclerView.Adapter<LexiconSortAdapter.Holder> {

    public interface OnChangeListener {
        void onChange();
    }

    private List<LexiconCollectionSort> sorts;
    private final int mode;
    private OnChangeListener onChangeListener;

    public LexiconSortAdapter(List<LexiconCollectionSort> sorts, int mode) {
        this.sorts = sorts;
        this.mode = mode;
    }

    /**
     * Does not notify the adapter; the caller must call notifyDataSetChanged for the new list to
     * appear.
     */
    public void setSorts(List<LexiconCollectionSort> sorts) {
        this.sorts = sorts;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LexiconCollectionSort sort = sorts.get(position);
        LinearLayout item = (LinearLayout) holder.itemView;
        // Holders are reused, so the views from an earlier binding are cleared before the title
        // and chips are built again.
        item.removeAllViews();
        TextView title = new TextView(item.getContext());
        // The title shows the sort name plus the selected count over the limit, e.g. two picks
        // with selectCount 3 show "Name  (2/3)".
        title.setText(LexiconManager.getInstance().getName(sort.getLexiconSort().getId(), mode)
                + "  (" + sort.getLexiconOptionSelects().size() + "/" + sort.getLexiconSort().getSelectCount() + ")");
        title.setTag(sort.getLexiconSort().getId());
        title.setTextColor(Color.WHITE);
        title.setPadding(0, DisplayUtils.dp2px(10.0F), 0, DisplayUtils.dp2px(6.0F));
        title.setOnClickListener(v -> {
            sort.setOnShow(!sort.isOnShow());
            notifyDataSetChanged();
        });
        item.addView(title);
        // A closed sort shows only its title; chips are created only for open sorts.
        if (!sort.isOnShow()) return;
        HorizontalScrollView scroll = new HorizontalScrollView(item.getContext());
        LinearLayout row = new LinearLayout(item.getContext());
        scroll.addView(row);
        item.addView(scroll);
        for (LexiconOption option : sort.getLexiconOption()) {
            boolean selected = sort.getLexiconOptionSelects().contains(option);
            TextView chip = new TextView(item.getContext());
            chip.setText(option.getDisplayPromptValue());
            chip.setTag(option.getOptionId());
            chip.setSelected(selected);
            chip.setTextColor(selected ? Color.parseColor("#393941") : Color.parseColor("#787A7C"));
            chip.setBackgroundResource(selected ? R.drawable.shape_bg_c9d9f5_7dp : R.drawable.shape_bg_393941_7dp);
            int pad = DisplayUtils.dp2px(10.0F);
            chip.setPadding(pad, pad / 2, pad, pad / 2);
            chip.setOnClickListener(v -> toggle(sort, option));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(DisplayUtils.dp2px(7.0F));
            row.addView(chip, params);
        }
    }

    private void toggle(LexiconCollectionSort sort, LexiconOption option) {
        // Edits the list that getLexiconOptionSelects returns, oldest pick first. Adding beyond
        // selectCount drops from the front: with selectCount 2 and [a, b], tapping c gives [a, b,
        // c] and then [b, c].
        List<LexiconOption> selects = sort.getLexiconOptionSelects();
        if (selects.contains(option)) {
            selects.remove(option);
        } else {
            selects.add(option);
            while (selects.size() > sort.getLexiconSort().getSelectCount()) selects.remove(0);
        }
        // Every row is rebound because the title count and the chip states change; the listener is
        // told after the rebind is requested.
        notifyDataSetChanged();
        if (onChangeListener != null) onChangeListener.onChange();
    }

    @Override
    public int getItemCount() {
        // A null list from setSorts shows no rows.
        return sorts == null ? 0 : sorts.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
