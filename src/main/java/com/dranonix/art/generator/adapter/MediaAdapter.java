/*
 * Builds square thumbnail cells, each a third of the screen width, in code rather than from a
 * layout. With hasHeader set, position 0 becomes a text cell that calls onHeaderClick, and all
 * media positions shift down by one. Each media cell loads its FileItem thumbnail and reports a
 * tap with that item.
 */
package com.dranonix.art.generator.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.view.CustomRegularTextView;

import java.util.List;

/**
 * Square thumbnails of the pictures of one kind, three to a row; with a header, the first cell
 * leads to the user's projects.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MEDIA = 0;

    public interface OnMediaSelectListener {
        void onMediaSelected(FileItem fileItem);

        void onHeaderClick();
    }

    private final Activity activity;
    /**
     * Holds the caller's list itself, so changes made to it appear after a notify.
     */
    private final List<FileItem> items;
    private final boolean hasHeader;
    private final OnMediaSelectListener listener;

    public MediaAdapter(Activity activity, List<FileItem> items, boolean hasHeader, OnMediaSelectListener listener) {
        this.activity = activity;
        this.items = items;
        this.hasHeader = hasHeader;
        this.listener = listener;
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        MediaHolder(android.view.View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only when the header is on, is the header type.
        return hasHeader && position == 0 ? TYPE_HEADER : TYPE_MEDIA;
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are square at a third of the screen width, for example 360 by 360 px on a 1080 px
        // wide screen.
        int size = DisplayUtils.getScreenWidth() / 3;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        if (viewType == TYPE_HEADER) {
            // The header is fully built here, text and click included, so binding has nothing to
            // do for it.
            CustomRegularTextView header = new CustomRegularTextView(activity);
            header.setLayoutParams(params);
            header.setGravity(Gravity.CENTER);
            header.setTextColor(activity.getResources().getColor(R.color.text_primary, null));
            header.setText(R.string.My_Projects);
            header.setOnClickListener(v -> listener.onHeaderClick());
            return new MediaHolder(header);
        }
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Leaves a 1 dp inset on each side of the thumbnail, which makes gaps between neighbouring
        // cells.
        int padding = DisplayUtils.dp2px(1);
        imageView.setPadding(padding, padding, padding, padding);
        return new MediaHolder(imageView);
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Removes the header offset: with a header, position 1 shows items[0].
        FileItem item = items.get(hasHeader ? position - 1 : position);
        ImageView imageView = (ImageView) holder.itemView;
        item.loadThumbnail(imageView, true, false);
        imageView.setContentDescription(item.getFileName());
        imageView.setOnClickListener(v -> listener.onMediaSelected(item));
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so 9 files with a header give 10 positions.
        return items.size() + (hasHeader ? 1 : 0);
    }
}
