/*
 * Does the same for the code editing screen. inflate expands activity_generative_edit_code, looks
 * up each required child by ID in a fixed order, and passes the results to the private
 * constructor, or throws naming the first ID not found. Several fields are stored under names that
 * differ from their layout IDs, so constructor argument order sets the pairing; for example,
 * R.id.viewMask ends up in maskView and R.id.rlLoading in loadingArea.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dranonix.art.generator.R;

/**
 * 代码编辑页面 activity_generative_edit_code 的视图绑定
 */
public final class GenerativeEditCodeBinding {
    /**
     * Top view of the inflated layout. Every field below was found by searching from it.
     */
    private final RelativeLayout rootView;

    /**
     * Holds the view with ID codeEditText. The constructor parameter keeps the ID's name, while
     * the field does not.
     */
    public final EditText codeEditor;

    public final ImageView back;

    public final ImageView loading;

    public final ImageView play;

    public final ImageView save;

    public final ImageView undoBack;

    public final ImageView undoNext;

    public final LinearLayout errorArea;

    public final View placeholderView;

    public final RelativeLayout bottomArea;

    public final RelativeLayout container;

    public final RelativeLayout loadingArea;

    /**
     * Typed as LinearLayout, so the rlNavTop element in this layout must be one, or the cast in
     * inflate throws ClassCastException.
     */
    public final LinearLayout rlNavTop;

    public final RelativeLayout renderArea;

    public final ScrollView scrollView;

    public final SurfaceView surfaceView;

    public final View maskView;

    /**
     * Maps each parameter to a field by position, not by name. Reordering the parameters, or the
     * arguments in the call in inflate, silently puts views in the wrong fields when their types
     * match.
     */
    private GenerativeEditCodeBinding(RelativeLayout rootView, EditText codeEditText,
            ImageView ivBack, ImageView ivLoading, ImageView ivPlay,
            ImageView ivSave, ImageView ivUndoBack,
            ImageView ivUndoNext, LinearLayout llErrorArea,
            View placeholderView, RelativeLayout rlBottomArea,
            RelativeLayout rlContainer, RelativeLayout rlLoading,
            LinearLayout rlNavTop, RelativeLayout rlRenderArea,
            ScrollView scrollView, SurfaceView surfaceView,
            View viewMask) {
        this.rootView = rootView;
        this.codeEditor = codeEditText;
        this.back = ivBack;
        this.loading = ivLoading;
        this.play = ivPlay;
        this.save = ivSave;
        this.undoBack = ivUndoBack;
        this.undoNext = ivUndoNext;
        this.errorArea = llErrorArea;
        this.placeholderView = placeholderView;
        this.bottomArea = rlBottomArea;
        this.container = rlContainer;
        this.loadingArea = rlLoading;
        this.rlNavTop = rlNavTop;
        this.renderArea = rlRenderArea;
        this.scrollView = scrollView;
        this.surfaceView = surfaceView;
        this.maskView = viewMask;
    }

    /**
     * Returns the detached root that inflate produced. The caller must attach it for it to be
     * shown.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Stops at the first ID whose lookup returns null and reports that one. Views found before it
     * are discarded.
     */
    public static GenerativeEditCodeBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false yields a tree with no parent, so inflation does
        // not depend on an existing container.
        View view = inflater.inflate(R.layout.activity_generative_edit_code, null, false);
        int id;
        missingId: {
            id = R.id.codeEditText;
            EditText codeEditText = (EditText) view.findViewById(id);
            if (codeEditText == null) break missingId;
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) view.findViewById(id);
            if (ivBack == null) break missingId;
            id = R.id.ivLoading;
            ImageView ivLoading = (ImageView) view.findViewById(id);
            if (ivLoading == null) break missingId;
            id = R.id.ivPlay;
            ImageView ivPlay = (ImageView) view.findViewById(id);
            if (ivPlay == null) break missingId;
            id = R.id.ivSave;
            ImageView ivSave = (ImageView) view.findViewById(id);
            if (ivSave == null) break missingId;
            id = R.id.ivUndoBack;
            ImageView ivUndoBack = (ImageView) view.findViewById(id);
            if (ivUndoBack == null) break missingId;
            id = R.id.ivUndoNext;
            ImageView ivUndoNext = (ImageView) view.findViewById(id);
            if (ivUndoNext == null) break missingId;
            id = R.id.llErrorArea;
            LinearLayout llErrorArea = (LinearLayout) view.findViewById(id);
            if (llErrorArea == null) break missingId;
            id = R.id.placeholderView;
            View placeholderView = view.findViewById(id);
            if (placeholderView == null) break missingId;
            id = R.id.rlBottomArea;
            RelativeLayout rlBottomArea = (RelativeLayout) view.findViewById(id);
            if (rlBottomArea == null) break missingId;
            id = R.id.rlContainer;
            RelativeLayout rlContainer = (RelativeLayout) view.findViewById(id);
            if (rlContainer == null) break missingId;
            id = R.id.rlLoading;
            RelativeLayout rlLoading = (RelativeLayout) view.findViewById(id);
            if (rlLoading == null) break missingId;
            id = R.id.rlNavTop;
            LinearLayout rlNavTop = (LinearLayout) view.findViewById(id);
            if (rlNavTop == null) break missingId;
            id = R.id.rlRenderArea;
            RelativeLayout rlRenderArea = (RelativeLayout) view.findViewById(id);
            if (rlRenderArea == null) break missingId;
            id = R.id.scrollView;
            ScrollView scrollView = (ScrollView) view.findViewById(id);
            if (scrollView == null) break missingId;
            id = R.id.surfaceView;
            SurfaceView surfaceView = (SurfaceView) view.findViewById(id);
            if (surfaceView == null) break missingId;
            id = R.id.viewMask;
            // Looked up as a plain View, so any view type with ID viewMask passes. It is stored in
            // maskView.
            View viewMask = view.findViewById(id);
            if (viewMask == null) break missingId;

            // Runs only when all lookups have succeeded. The cast assumes the layout's top element
            // is a RelativeLayout.
            return new GenerativeEditCodeBinding((RelativeLayout) view, codeEditText, ivBack,
                    ivLoading, ivPlay, ivSave, ivUndoBack, ivUndoNext, llErrorArea, placeholderView,
                    rlBottomArea, rlContainer, rlLoading, rlNavTop, rlRenderArea, scrollView,
                    surfaceView, viewMask);
        }
        // id still holds the failing lookup's ID, which getResourceName expands into its full
        // package:type/entry name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
