/*
 * Holds typed references to the three views of the activity_dream_display layout: an image, its
 * container and a continue button. inflate builds the tree with no parent and looks the views up
 * in order, throwing a NullPointerException that names the first absent id. Otherwise it casts the
 * root to RelativeLayout and constructs the binding.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

/**
 * Dream Display预览界面绑定类
 *
 */
public final class DreamDisplayBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomBoldTextView btnContinue;

    @NonNull
    public final RelativeLayout containLayout;

    @NonNull
    public final ImageView image;

    /**
     * rootView and containLayout share the RelativeLayout type and are matched by position, so
     * swapping them at the call would compile and bind the wrong views.
     */
    private DreamDisplayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
            @NonNull RelativeLayout containLayout, @NonNull CustomBoldTextView btnContinue) {
        this.rootView = rootView;
        this.image = image;
        this.containLayout = containLayout;
        this.btnContinue = btnContinue;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DreamDisplayBinding inflate(@NonNull LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_dream_display, null, false);
        int id;
        missingId: {
            id = R.id.ivImage;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            id = R.id.rlContain;
            RelativeLayout containLayout = rootView.findViewById(id);
            if (containLayout == null) {
                break missingId;
            }

            id = R.id.tvBtnContinue;
            CustomBoldTextView btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            return new DreamDisplayBinding((RelativeLayout) rootView, image, containLayout,
                    btnContinue);
        }
        // getResourceName turns the failing id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
