/*
 * Shows a single picture slot that is either empty or holds one CropImageBean. While empty, only
 * the add control is visible. Once filled, it loads the cropped image (or the original when there
 * is no crop path) with Glide and shows the edit and redraw-strength controls. Every tap is
 * forwarded to the listener, along with the current bean where relevant.
 */
package com.dranonix.art.generator.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.crop.CropImageBean;

/**
 * The picture slot of the image-to-image editor: empty, it offers to add a picture; filled, it
 * shows the cropped picture with Edit (crop again) and its redraw strength.
 */
public class ImageSlotAdapter extends RecyclerView.Adapter<ImageSlotAdapter.Holder> {

    public interface ImageSlotListener {
        void onAddClick();

        void onDenoisingClick(CropImageBean cropBean);

        void onEditClick(CropImageBean cropBean);
    }

    private final Activity activity;
    private final ImageSlotListener listener;
    /**
     * Null means the slot is empty. It is the only state the binding reads.
     */
    private CropImageBean cropBean;

    public ImageSlotAdapter(Activity activity, ImageSlotListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Behaves the same as replaceCropBean: the slot holds one bean, so adding overwrites any
     * earlier one.
     */
    public void addCropBean(CropImageBean bean) {
        cropBean = bean;
        notifyDataSetChanged();
    }

    public void replaceCropBean(CropImageBean bean) {
        cropBean = bean;
        notifyDataSetChanged();
    }

    public CropImageBean getCropBean() {
        return cropBean;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.rv_item_image_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Every control's visibility is set in both states, so a recycled view never keeps the
        // other state's controls.
        boolean filled = cropBean != null;
        holder.add.setVisibility(filled ? View.GONE : View.VISIBLE);
        holder.edit.setVisibility(filled ? View.VISIBLE : View.GONE);
        holder.denoising.setVisibility(filled ? View.VISIBLE : View.GONE);
        holder.denoising.setText(R.string.img2img_denoising);
        if (filled) {
            // An empty crop path falls back to the original picture path.
            String path = TextUtils.isEmpty(cropBean.imageCropPath) ? cropBean.imagePath : cropBean.imageCropPath;
            Glide.with(activity).load(path).into(holder.image);
        } else {
            // Clears the image so the old picture does not stay in an emptied slot.
            holder.image.setImageDrawable(null);
        }
        holder.add.setOnClickListener(v -> listener.onAddClick());
        // The lambdas read the cropBean field at click time, so they pass the current bean. The
        // edit and denoising controls are only visible while that bean is set.
        holder.edit.setOnClickListener(v -> listener.onEditClick(cropBean));
        holder.denoising.setOnClickListener(v -> listener.onDenoisingClick(cropBean));
    }

    @Override
    public int getItemCount() {
        // The count stays at 1 whether the slot is empty or filled.
        return 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View add;
        final View edit;
        final android.widget.TextView denoising;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivSlotImage);
            add = itemView.findViewById(R.id.tvSlotAdd);
            edit = itemView.findViewById(R.id.tvSlotEdit);
            denoising = itemView.findViewById(R.id.tvSlotDenoising);
        }
    }
}
