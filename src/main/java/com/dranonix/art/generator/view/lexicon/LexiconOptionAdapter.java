/*
 * Renders options as tappable chips in a RecyclerView and forwards each tap to an
 * OnRemoveListener, which does the actual removal. The adapter holds the list reference it was
 * constructed with, so changes to that list show only after the caller notifies the adapter.
 */
package com.dranonix.art.generator.view.lexicon;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.List;

/**
 * The chosen options as removable chips ("name ×"); a tap asks the listener to remove one. Shows
 * the caller's list itself. Chips carry the option id as tag.
 */
public class LexiconOptionAdapter extends RecyclerView.Adapter<LexiconOptionAdapter.Holder> {

    public interface OnRemoveListener {
        void onRemove(LexiconOption option, int position);
    }

    private final List<LexiconOption> options;
    private OnRemoveListener onRemoveListener;

    public LexiconOptionAdapter(List<LexiconOption> options) {
        this.options = options;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Styling and margins are set once per created holder; onBindViewHolder only swaps text,
        // tag and click handler, which are all that differ between options.
        TextView chip = new TextView(parent.getContext());
        chip.setTextColor(Color.parseColor("#393941"));
        chip.setBackgroundResource(R.drawable.shape_bg_c9d9f5_7dp);
        int pad = DisplayUtils.dp2px(8.0F);
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(DisplayUtils.dp2px(7.0F));
        chip.setLayoutParams(params);
        return new Holder(chip);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LexiconOption option = options.get(position);
        TextView chip = (TextView) holder.itemView;
        // The chip text is the display value plus " ×", e.g. "oil" shows as "oil ×".
        chip.setText(option.getDisplayPromptValue() + " ×");
        chip.setTag(option.getOptionId());
        chip.setOnClickListener(v -> {
            // The position is read from the holder at tap time rather than captured at bind time,
            // so the reported index matches the current layout after earlier chips were removed
            // and the rest shifted.
            if (onRemoveListener != null) onRemoveListener.onRemove(option, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
