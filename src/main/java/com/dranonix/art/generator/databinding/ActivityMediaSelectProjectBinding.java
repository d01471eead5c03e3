/*
 * Inflates activity_media_select_project and resolves its back button, the emptyView text and the
 * project list. It throws a NullPointerException with the resource name of the first view not
 * found. The private constructor only stores the views, so inflate is the sole way to obtain a
 * binding.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

/** View binding for layout activity_media_select_project.xml */
public final class ActivityMediaSelectProjectBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final CustomRegularTextView emptyView;

    @NonNull
    public final RecyclerView rvProjects;

    private ActivityMediaSelectProjectBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView btnBack, @NonNull CustomRegularTextView emptyView,
            @NonNull RecyclerView rvProjects) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.emptyView = emptyView;
        this.rvProjects = rvProjects;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMediaSelectProjectBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent; the returned RelativeLayout still has to be attached by the
        // caller.
        View rootView = inflater.inflate(R.layout.activity_media_select_project, null, false);
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            // Checks go btnBack, emptyView, rvProjects; the first one missing is the one reported.
            id = R.id.btnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.emptyView;
            CustomRegularTextView emptyView = rootView.findViewById(id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.rvProjects;
            RecyclerView rvProjects = rootView.findViewById(id);
            if (rvProjects == null) {
                break missingId;
            }

            // Reached only when all three views exist; the cast assumes the layout's root is a
            // RelativeLayout.
            return new ActivityMediaSelectProjectBinding((RelativeLayout) rootView, btnBack,
                    emptyView, rvProjects);
        }
        // Only a break gets here, with id left at the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
