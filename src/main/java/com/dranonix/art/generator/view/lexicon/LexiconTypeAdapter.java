/*
 * Shows lexicon types as a row of chips in a RecyclerView and picks each chip's colors by
 * comparing its type with selectedType by identity. Both setters rebind every chip. A tap reports
 * only a type other than the selected one, and the highlight moves only when the caller passes the
 * new type to setSelectedType.
 */
package com.dranonix.art.generator.view.lexicon;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.lexicon.LexiconType;
import com.dranonix.art.generator.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lexicon types as chips, the selected one highlighted; a tap on another type goes to the
 * listener (which decides whether to select it). Chips carry the type id as tag.
 */
public class LexiconTypeAdapter extends RecyclerView.Adapter<LexiconTypeAdapter.Holder> {

    public interface OnTypeClickListener {
        void onTypeClick(LexiconType type);
    }

    /**
     * Starts empty so getItemCount works before setTypes; a later null list also gives zero items.
     */
    private List<LexiconType> types = new ArrayList<>();
    private LexiconType selectedType;
    private OnTypeClickListener onTypeClickListener;

    public void setTypes(List<LexiconType> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public void setSelectedType(LexiconType selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        this.onTypeClickListener = onTypeClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only padding and margin are set here; colors and background depend on selection and are
        // applied on each bind.
        TextView chip = new TextView(parent.getContext());
        int pad = DisplayUtils.dp2px(10.0F);
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(DisplayUtils.dp2px(7.0F));
        chip.setLayoutParams(params);
        return new Holder(chip);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LexiconType type = types.get(position);
        TextView chip = (TextView) holder.itemView;
        // Identity comparison: an equal but different object is not treated as selected.
        boolean selected = type == selectedType;
        chip.setText(type.getDisplayPrompt());
        chip.setTag(type.getId());
        chip.setSelected(selected);
        chip.setTextColor(selected ? Color.parseColor("#393941") : Color.parseColor("#787A7C"));
        chip.setBackgroundResource(selected ? R.drawable.shape_bg_c9d9f5_7dp : R.drawable.shape_bg_393941_7dp);
        chip.setOnClickListener(v -> {
            // selectedType is read at tap time, so a chip bound earlier ignores taps once its type
            // has become selected.
            if (type != selectedType && onTypeClickListener != null) onTypeClickListener.onTypeClick(type);
        });
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
