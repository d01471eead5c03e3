/*
 * Wraps activity_img_to_img_guide: inflate builds the root RelativeLayout, and the constructor
 * resolves the back button, video container and try button by id through the shared find helper.
 */
package com.dranonix.art.generator.databinding;

import static com.dranonix.art.generator.databinding.ImageToImageBinding.find;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranonix.art.generator.R;

/** Binding for activity_img_to_img_guide. */
public final class ActivityImgToImgGuideBinding {
    private final RelativeLayout rootView;
    public final ImageView btnBack;
    public final RelativeLayout videoContainer;
    public final TextView btnTry;

    private ActivityImgToImgGuideBinding(RelativeLayout root) {
        rootView = root;
        // This class makes no null check of its own; each field holds whatever find returns for
        // its id.
        btnBack = find(root, R.id.btnBack);
        videoContainer = find(root, R.id.videoContainer);
        btnTry = find(root, R.id.btnTry);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityImgToImgGuideBinding inflate(LayoutInflater inflater) {
        return new ActivityImgToImgGuideBinding((RelativeLayout) inflater.inflate(R.layout.activity_img_to_img_guide, null, false));
    }
}
