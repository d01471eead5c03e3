/*
 * Inflates activity_image_crop and fetches its back and confirm buttons, the loading spinner and
 * overlay, and the ViewPager. It checks each in turn and throws with the resource name of the
 * first missing view. The result holds only non-null views, and getRoot returns the RelativeLayout
 * the caller attaches.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

/** View binding for layout activity_image_crop.xml */
public final class ActivityImageCropBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final CustomMediumTextView btnConfirm;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final RelativeLayout loadingView;

    /**
     * A classic ViewPager from androidx.viewpager, not ViewPager2.
     */
    @NonNull
    public final ViewPager viewPager;

    private ActivityImageCropBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
            @NonNull CustomMediumTextView btnConfirm, @NonNull ImageView ivLoading,
            @NonNull RelativeLayout loadingView, @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnConfirm = btnConfirm;
        this.ivLoading = ivLoading;
        this.loadingView = loadingView;
        this.viewPager = viewPager;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the view comes back unattached for the caller to place.
        View rootView = inflater.inflate(R.layout.activity_image_crop, null, false);
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            id = R.id.btnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            // A view with id btnConfirm of another class would fail this assignment with
            // ClassCastException.
            CustomMediumTextView btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.ivLoading;
            ImageView ivLoading = rootView.findViewById(id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.loadingView;
            RelativeLayout loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the root cast needs
            // activity_image_crop's top element to be a RelativeLayout.
            return new ActivityImageCropBinding((RelativeLayout) rootView, btnBack, btnConfirm,
                    ivLoading, loadingView, viewPager);
        }
        // Runs only after a break; the message names the missing view, for example the btnBack id
        // when the back button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
