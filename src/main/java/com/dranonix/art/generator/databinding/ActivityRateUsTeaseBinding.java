/*
 * Inflates activity_rate_us_tease and fetches its ten required views into final fields: the back
 * and submit buttons, the contact and other text inputs, the option container and five labels
 * (contact, message, other, question, title). inflate checks each id in a fixed order and throws a
 * NullPointerException naming the first view it cannot find. When all are found, it hands them
 * with the root to the private constructor. Callers read the fields directly and attach getRoot()
 * themselves.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.dranonix.art.generator.R;

/**
 * Views of activity_rate_us_tease (the feedback form).
 */
public final class ActivityRateUsTeaseBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    /**
     * A TextView used as the submit button; any click handling is set by the caller.
     */
    @NonNull
    public final TextView btnSubmit;

    @NonNull
    public final EditText etContact;

    @NonNull
    public final EditText etOther;

    @NonNull
    public final LinearLayout optionContainer;

    @NonNull
    public final TextView tvContactLabel;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvOtherLabel;

    @NonNull
    public final TextView tvQuestion;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only inflate calls this private constructor, after every lookup returned non-null.
     */
    private ActivityRateUsTeaseBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack, @NonNull TextView btnSubmit, @NonNull EditText etContact, @NonNull EditText etOther, @NonNull LinearLayout optionContainer, @NonNull TextView tvContactLabel, @NonNull TextView tvMessage, @NonNull TextView tvOtherLabel, @NonNull TextView tvQuestion, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnSubmit = btnSubmit;
        this.etContact = etContact;
        this.etOther = etOther;
        this.optionContainer = optionContainer;
        this.tvContactLabel = tvContactLabel;
        this.tvMessage = tvMessage;
        this.tvOtherLabel = tvOtherLabel;
        this.tvQuestion = tvQuestion;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRateUsTeaseBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the view comes back unattached and the caller places it.
        View rootView = inflater.inflate(R.layout.activity_rate_us_tease, null, false);
        int id;
        // Each step sets id before findViewById, so a break carries the failing id out of this
        // labeled block.
        missingId: {
            id = R.id.btnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnSubmit;
            TextView btnSubmit = rootView.findViewById(id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.etContact;
            // Declared as EditText; a view with this id of another class would throw
            // ClassCastException at this assignment.
            EditText etContact = rootView.findViewById(id);
            if (etContact == null) {
                break missingId;
            }

            id = R.id.etOther;
            EditText etOther = rootView.findViewById(id);
            if (etOther == null) {
                break missingId;
            }

            id = R.id.optionContainer;
            LinearLayout optionContainer = rootView.findViewById(id);
            if (optionContainer == null) {
                break missingId;
            }

            id = R.id.tvContactLabel;
            TextView tvContactLabel = rootView.findViewById(id);
            if (tvContactLabel == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tvOtherLabel;
            TextView tvOtherLabel = rootView.findViewById(id);
            if (tvOtherLabel == null) {
                break missingId;
            }

            id = R.id.tvQuestion;
            TextView tvQuestion = rootView.findViewById(id);
            if (tvQuestion == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // All ten views exist at this point; the cast requires the layout's root to be a
            // RelativeLayout.
            return new ActivityRateUsTeaseBinding((RelativeLayout) rootView, btnBack, btnSubmit, etContact, etOther, optionContainer, tvContactLabel, tvMessage, tvOtherLabel, tvQuestion, tvTitle);
        }
        // The resource name, not the raw int, goes into the message, so the missing view can be
        // found in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
