/*
 * Wraps an already inflated cover item view and exposes its cover image, star icon and title. bind
 * looks up the three children in order and throws a NullPointerException naming the first id it
 * cannot find. Otherwise it casts the given view to RelativeLayout and stores all four references.
 */
package com.dranonix.art.generator.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.RoundedImageView;

/**
 * 封面主题项目CoverItem绑定类
 *
 */
public final class CoverItemBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RoundedImageView cover;

    @NonNull
    public final ImageView star;

    @NonNull
    public final CustomBoldTextView title;

    private CoverItemBinding(@NonNull RelativeLayout rootView, @NonNull RoundedImageView cover,
            @NonNull ImageView star, @NonNull CustomBoldTextView title) {
        this.rootView = rootView;
        this.cover = cover;
        this.star = star;
        this.title = title;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Creates no views. Each call repeats the three lookups on the supplied view and returns a new
     * wrapper, so reuse the result instead of binding the same view again.
     */
    @NonNull
    public static CoverItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivCover;
            RoundedImageView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.ivStar;
            ImageView star = rootView.findViewById(id);
            if (star == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomBoldTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // Throws ClassCastException if the supplied view is not a RelativeLayout, even when
            // all three children were found.
            return new CoverItemBinding((RelativeLayout) rootView, cover, star, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
