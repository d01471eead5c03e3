package com.dranonix.art.generator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;

/**
 * A row of choices of the image-to-image editor, the first one selected at start; choices marked
 * pro need a subscription or a purchase (the editor sends the user to the shop then).
 */
abstract class ProOptionAdapter extends RecyclerView.Adapter<ProOptionAdapter.Holder> {
    private final int[] labels;
    private final boolean[] pro;
    private int selected;

    ProOptionAdapter(int[] labels, boolean[] pro) {
        this.labels = labels;
        this.pro = pro;
    }

    /** Called after the user picked a choice. */
    abstract void onSelected();

    public boolean isProSelected() {
        return pro[selected];
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_img2img_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tvOption)).setText(labels[position]);
        holder.itemView.findViewById(R.id.ivOptionPro).setVisibility(pro[position] ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            selected = position;
            notifyDataSetChanged();
            onSelected();
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
