/*
 * Joins the common and VIP style lists into one list for a RecyclerView, keeping commonCount as
 * the index where the VIP part starts, so position alone decides the PRO badge. The caller fills
 * it with setData and may preselect a style with select. Each tap stores the tapped position,
 * redraws every row and passes the style to the listener. getSelectedStyle turns the stored index
 * back into a style.
 */
package com.dranonix.art.generator.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The styles of the image-to-image editor: the common ones, then the VIP ones (marked PRO). One is
 * selected; in lexicon mode the selection is not shown, since the prompt builder sets the look.
 */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.Holder> {

    public interface StyleListener {
        void onStyleSelected(DreamStyleItem styleItem);
    }

    private final List<DreamStyleItem> items = new ArrayList<>();
    /**
     * Index of the first VIP style in items; it equals items.size() when there are no VIP styles.
     */
    private int commonCount;
    /**
     * Index into the joined list; -1 means nothing is selected.
     */
    private int selected = -1;
    private boolean lexiconMode;
    private StyleListener listener;

    public void setListener(StyleListener listener) {
        this.listener = listener;
    }

    public void setData(List<DreamStyleItem> commonStyles, List<DreamStyleItem> vipStyles) {
        items.clear();
        if (commonStyles != null) {
            items.addAll(commonStyles);
        }
        commonCount = items.size();
        if (vipStyles != null) {
            items.addAll(vipStyles);
        }
        notifyDataSetChanged();
    }

    /** Selects the position-th style of list 0 (common) or 1 (VIP). */
    public void select(int list, int position) {
        // Any list other than 0 counts as VIP: with three common styles, select(1, 2) stores 3 + 2
        // = 5. No range check is done here.
        selected = list == 0 ? position : commonCount + position;
        notifyDataSetChanged();
    }

    public DreamStyleItem getSelectedStyle() {
        // An out-of-range index, such as -1 or one past the end after setData shrinks the list,
        // gives null.
        return selected >= 0 && selected < items.size() ? items.get(selected) : null;
    }

    public void setLexiconMode(boolean lexiconMode) {
        this.lexiconMode = lexiconMode;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_img2img_style, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DreamStyleItem style = items.get(position);
        Glide.with(holder.image).load(style.getImageUrl()).into(holder.image);
        String name = style.getPromptValue();
        // A null or empty prompt value shows the no-style label instead.
        holder.name.setText(TextUtils.isEmpty(name) ? holder.itemView.getContext().getString(R.string.img2img_no_style) : name);
        holder.pro.setVisibility(position >= commonCount ? View.VISIBLE : View.GONE);
        // Lexicon mode only hides the highlight; selected keeps its value.
        holder.itemView.setSelected(!lexiconMode && position == selected);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, since the position captured at bind can be stale
            // once rows move. notifyDataSetChanged then rebinds every row, so the old highlight
            // clears.
            selected = holder.getBindingAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onStyleSelected(style);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final ImageView pro;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivStyle);
            name = itemView.findViewById(R.id.tvStyleName);
            pro = itemView.findViewById(R.id.ivStylePro);
        }
    }
}
