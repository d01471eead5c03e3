/*
 * Gives the community work detail screen typed references to its root and four child views.
 * inflate builds the layout detached, looks up btnEdit, ivBack, ivWork and tvPrompt in that order,
 * and returns a binding only if all are found. Otherwise it throws a NullPointerException naming
 * the first missing ID. getRoot returns the root for the caller to attach.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.dranonix.art.generator.R;

/**
 * Views of activity_community_works_detail (one community work).
 */
public final class CommunityWorksDetailBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnEdit;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivWork;

    @NonNull
    public final TextView tvPrompt;

    private CommunityWorksDetailBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnEdit, @NonNull ImageView ivBack, @NonNull ImageView ivWork, @NonNull TextView tvPrompt) {
        this.rootView = rootView;
        this.btnEdit = btnEdit;
        this.ivBack = ivBack;
        this.ivWork = ivWork;
        this.tvPrompt = tvPrompt;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommunityWorksDetailBinding inflate(@NonNull LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_community_works_detail, null, false);
        // id keeps the ID just tried, so the code after the labeled block can name the view that
        // broke out.
        int id;
        missingId: {
            id = R.id.btnEdit;
            TextView btnEdit = rootView.findViewById(id);
            if (btnEdit == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivWork;
            ImageView ivWork = rootView.findViewById(id);
            if (ivWork == null) {
                break missingId;
            }

            id = R.id.tvPrompt;
            TextView tvPrompt = rootView.findViewById(id);
            if (tvPrompt == null) {
                break missingId;
            }

            // Casting the root to RelativeLayout requires the layout's root element to be one; a
            // different type throws ClassCastException.
            return new CommunityWorksDetailBinding((RelativeLayout) rootView, btnEdit, ivBack, ivWork, tvPrompt);
        }
        // Reached only through a break; the message carries the resource name of the last ID
        // tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
