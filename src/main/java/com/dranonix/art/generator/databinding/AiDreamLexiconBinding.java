/*
 * Gives the lexicon screen typed, final references to its views so callers use fields instead of
 * searching the view tree. The static inflate builds the layout without attaching it, finds
 * thirteen child views by ID in a fixed order, and then either returns a binding holding all of
 * them or throws naming the first one absent, so no half-filled instance exists. getRoot returns
 * the top RelativeLayout, which the caller must attach or set as content before anything shows.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomViewPager;

/**
 * Views of activity_ai_dream_lexicon (the lexicon screen). tvCopy sits in a RelativeLayout, whose margins the screen changes.
 */
public final class AiDreamLexiconBinding {
    /**
     * The inflated layout's top view, kept private and exposed through getRoot; inflate casts it
     * to RelativeLayout, so the layout's root element must be one.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivClosePanel;

    @NonNull
    public final ImageView ivCollect;

    @NonNull
    public final ImageView ivRandom;

    @NonNull
    public final ImageView ivTip;

    @NonNull
    public final CustomViewPager pagerView;

    @NonNull
    public final RelativeLayout rlPromptPanel;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView tvMainText;

    @NonNull
    public final TextView tvPromptText;

    @NonNull
    public final TextView tvTabCollection;

    @NonNull
    public final TextView tvTabLexicon;

    @NonNull
    public final View viewPanelMask;

    /**
     * Private so that inflate is the only way in; it stores the references as given and checks
     * nothing, relying on inflate having already rejected every null.
     */
    private AiDreamLexiconBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack, @NonNull ImageView ivClosePanel, @NonNull ImageView ivCollect, @NonNull ImageView ivRandom, @NonNull ImageView ivTip, @NonNull CustomViewPager pagerView, @NonNull RelativeLayout rlPromptPanel, @NonNull TextView tvCopy, @NonNull TextView tvMainText, @NonNull TextView tvPromptText, @NonNull TextView tvTabCollection, @NonNull TextView tvTabLexicon, @NonNull View viewPanelMask) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivClosePanel = ivClosePanel;
        this.ivCollect = ivCollect;
        this.ivRandom = ivRandom;
        this.ivTip = ivTip;
        this.pagerView = pagerView;
        this.rlPromptPanel = rlPromptPanel;
        this.tvCopy = tvCopy;
        this.tvMainText = tvMainText;
        this.tvPromptText = tvPromptText;
        this.tvTabCollection = tvTabCollection;
        this.tvTabLexicon = tvTabLexicon;
        this.viewPanelMask = viewPanelMask;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiDreamLexiconBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false returns the layout's root detached, and without
        // a parent to build LayoutParams from, the root's own layout_ attributes are dropped.
        View rootView = inflater.inflate(R.layout.activity_ai_dream_lexicon, null, false);
        // Holds the ID of the lookup currently being tried, so that after a break it names the
        // view that was missing.
        int id;
        // Each lookup breaks out of this labeled block on null; only a run that finds all thirteen
        // views reaches the return inside it, and any break falls through to the throw below.
        missingId: {
            id = R.id.ivBack;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivClosePanel;
            ImageView ivClosePanel = rootView.findViewById(id);
            if (ivClosePanel == null) {
                break missingId;
            }

            id = R.id.ivCollect;
            ImageView ivCollect = rootView.findViewById(id);
            if (ivCollect == null) {
                break missingId;
            }

            id = R.id.ivRandom;
            ImageView ivRandom = rootView.findViewById(id);
            if (ivRandom == null) {
                break missingId;
            }

            id = R.id.ivTip;
            ImageView ivTip = rootView.findViewById(id);
            if (ivTip == null) {
                break missingId;
            }

            id = R.id.pagerView;
            CustomViewPager pagerView = rootView.findViewById(id);
            if (pagerView == null) {
                break missingId;
            }

            id = R.id.rlPromptPanel;
            RelativeLayout rlPromptPanel = rootView.findViewById(id);
            if (rlPromptPanel == null) {
                break missingId;
            }

            id = R.id.tvCopy;
            TextView tvCopy = rootView.findViewById(id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tvMainText;
            TextView tvMainText = rootView.findViewById(id);
            if (tvMainText == null) {
                break missingId;
            }

            id = R.id.tvPromptText;
            TextView tvPromptText = rootView.findViewById(id);
            if (tvPromptText == null) {
                break missingId;
            }

            id = R.id.tvTabCollection;
            TextView tvTabCollection = rootView.findViewById(id);
            if (tvTabCollection == null) {
                break missingId;
            }

            id = R.id.tvTabLexicon;
            TextView tvTabLexicon = rootView.findViewById(id);
            if (tvTabLexicon == null) {
                break missingId;
            }

            id = R.id.viewPanelMask;
            View viewPanelMask = rootView.findViewById(id);
            if (viewPanelMask == null) {
                break missingId;
            }

            // The cast fails with ClassCastException, not the missing-ID error, if the layout's
            // root is not a RelativeLayout.
            return new AiDreamLexiconBinding((RelativeLayout) rootView, ivBack, ivClosePanel, ivCollect, ivRandom, ivTip, pagerView, rlPromptPanel, tvCopy, tvMainText, tvPromptText, tvTabCollection, tvTabLexicon, viewPanelMask);
        }
        // getResourceName turns the int into its full package:type/entry name, so a missing tvCopy
        // is reported by its R.id entry name rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
