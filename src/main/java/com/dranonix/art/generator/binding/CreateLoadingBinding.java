/*
 * Holds typed references to the views of the activity_create_loading layout. inflate creates the
 * tree with no parent and checks seven child ids in turn. On the first one with no view it throws
 * a NullPointerException carrying that id's resource name. When all are present it casts the root
 * to RelativeLayout and fills every field through the private constructor; getRoot then hands out
 * that detached root.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

/**
 * AI生成加载界面CreateLoading绑定类
 */
public final class CreateLoadingBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView bgImage;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final RelativeLayout containLayout;

    @NonNull
    public final ImageView loadingImage;

    @NonNull
    public final RelativeLayout loadingLayout;

    @NonNull
    public final CustomRegularTextView messageText;

    /**
     * Only the reference is kept. This class registers no surface callbacks, so drawing on it is
     * left to whoever holds the binding.
     */
    @NonNull
    public final SurfaceView surfaceView;

    /**
     * Arguments are matched by position. Three ImageView and three RelativeLayout parameters allow
     * a same-type swap to compile unnoticed.
     */
    private CreateLoadingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bgImage,
            @NonNull ImageView btnBack, @NonNull ImageView loadingImage,
            @NonNull RelativeLayout containLayout, @NonNull RelativeLayout loadingLayout,
            @NonNull SurfaceView surfaceView, @NonNull CustomRegularTextView messageText) {
        this.rootView = rootView;
        this.bgImage = bgImage;
        this.btnBack = btnBack;
        this.loadingImage = loadingImage;
        this.containLayout = containLayout;
        this.loadingLayout = loadingLayout;
        this.surfaceView = surfaceView;
        this.messageText = messageText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's root itself, not yet added to
        // any view hierarchy.
        View rootView = inflater.inflate(R.layout.activity_create_loading, null, false);
        int id;
        // Any break from this labeled block leaves id set to the view that was not found and skips
        // the constructor call.
        missingId: {
            id = R.id.ivBg;
            ImageView bgImage = rootView.findViewById(id);
            if (bgImage == null) {
                break missingId;
            }

            id = R.id.ivBtnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.ivLoading;
            ImageView loadingImage = rootView.findViewById(id);
            if (loadingImage == null) {
                break missingId;
            }

            id = R.id.rlContain;
            RelativeLayout containLayout = rootView.findViewById(id);
            if (containLayout == null) {
                break missingId;
            }

            id = R.id.rlLoading;
            RelativeLayout loadingLayout = rootView.findViewById(id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.surfaceView;
            SurfaceView surfaceView = rootView.findViewById(id);
            if (surfaceView == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            CustomRegularTextView messageText = rootView.findViewById(id);
            if (messageText == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's top element is not a
            // RelativeLayout.
            return new CreateLoadingBinding((RelativeLayout) rootView, bgImage, btnBack,
                    loadingImage, containLayout, loadingLayout, surfaceView, messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
