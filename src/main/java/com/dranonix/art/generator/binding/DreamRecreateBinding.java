/*
 * Holds typed references to the four child views of the activity_dream_recreate layout: back and
 * home images plus prompt and recreate text views. inflate creates the tree without a parent,
 * looks the four up in order and throws a NullPointerException naming the first absent id.
 * Otherwise it casts the root to RelativeLayout and builds the binding, whose root getRoot
 * returns.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/**
 * Dream Recreate再创作界面绑定类
 *
 */
public final class DreamRecreateBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final ImageView homeImage;

    @NonNull
    public final CustomRegularTextView promptText;

    @NonNull
    public final CustomMediumTextView recreateText;

    /**
     * btnBack and homeImage are both ImageView and matched by position, so swapping them at the
     * call compiles but binds the wrong views.
     */
    private DreamRecreateBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
            @NonNull ImageView homeImage, @NonNull CustomRegularTextView promptText,
            @NonNull CustomMediumTextView recreateText) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.homeImage = homeImage;
        this.promptText = promptText;
        this.recreateText = recreateText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DreamRecreateBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root is returned detached for the caller to
        // attach.
        View rootView = inflater.inflate(R.layout.activity_dream_recreate, null, false);
        int id;
        missingId: {
            id = R.id.ivBtnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.ivHome;
            ImageView homeImage = rootView.findViewById(id);
            if (homeImage == null) {
                break missingId;
            }

            id = R.id.tvPrompt;
            CustomRegularTextView promptText = rootView.findViewById(id);
            if (promptText == null) {
                break missingId;
            }

            id = R.id.tvRecreate;
            CustomMediumTextView recreateText = rootView.findViewById(id);
            if (recreateText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root element is not a
            // RelativeLayout.
            return new DreamRecreateBinding((RelativeLayout) rootView, btnBack, homeImage,
                    promptText, recreateText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
