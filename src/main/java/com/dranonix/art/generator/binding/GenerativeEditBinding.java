/*
 * Builds a typed holder for the editing screen's views. inflate expands the
 * activity_generative_edit layout, looks up each required child by its resource ID, and hands the
 * views it finds to the private constructor, which stores them in final fields. Because that
 * constructor is reachable only from inflate, and inflate calls it only after every lookup has
 * returned a non-null view, each public field of an instance refers to a view found in the
 * inflated tree. When any lookup fails, no instance is made and inflate throws instead, naming the
 * missing ID. Callers put getRoot() on screen and then reach children through the fields.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.generativeArt.TransformView;

/**
 * 创作编辑页面 activity_generative_edit 的视图绑定
 */
public final class GenerativeEditBinding {
    /**
     * Top of the inflated tree and the same object the inflater returned, cast to RelativeLayout.
     * Every other field was found by searching from it.
     */
    private final RelativeLayout rootView;

    /**
     * The public fields below are assigned once in the constructor and keep the view types that
     * the casts in inflate require. Changing a field's type means the matching element in the
     * layout must be of that type, or the cast throws ClassCastException.
     */
    public final FrameLayout flMaskArea;

    public final FrameLayout flMaskContainer;

    public final FrameLayout flReminder;

    public final ImageView ivBack;

    public final ImageView ivCloseBtn;

    public final ImageView ivCode;

    public final ImageView ivDelete;

    public final ImageView ivMixColor;

    public final ImageView ivOverColor;

    public final ImageView ivPosition;

    public final ImageView ivPreview;

    public final ImageView ivRedo;

    public final ImageView ivSave;

    public final ImageView ivSelectedTips;

    public final ImageView ivUndo;

    public final ImageView ivWatermark;

    public final LinearLayout llShaderContainer;

    public final RelativeLayout rlBottomArea;

    public final RelativeLayout rlContainer;

    /**
     * Typed as LinearLayout, so the rlNavTop element must be a LinearLayout or a subclass, as the
     * cast in inflate demands.
     */
    public final LinearLayout rlNavTop;

    public final RelativeLayout rlRenderArea;

    public final RelativeLayout rlWaterMask;

    public final RelativeLayout rlWaterMaskArea;

    public final RecyclerView rvMixColor;

    public final RecyclerView rvOverColor;

    public final RecyclerView rvPosition;

    public final RecyclerView rvSelected;

    public final ScrollView scrollView;

    /**
     * Kept as a plain View, so inflate stores it without a cast and any view type in the layout is
     * accepted.
     */
    public final View splitView;

    public final SurfaceView surfaceView;

    public final TransformView transformView;

    public final CustomMediumTextView tvSelected;

    /**
     * Private, so instances come only from inflate. The argument order must match the call at the
     * end of inflate: many parameters share a type, so a swap would still compile.
     */
    private GenerativeEditBinding(RelativeLayout rootView, FrameLayout flMaskArea,
            FrameLayout flMaskContainer, FrameLayout flReminder,
            ImageView ivBack, ImageView ivCloseBtn, ImageView ivCode,
            ImageView ivDelete, ImageView ivMixColor,
            ImageView ivOverColor, ImageView ivPosition,
            ImageView ivPreview, ImageView ivRedo, ImageView ivSave,
            ImageView ivSelectedTips, ImageView ivUndo,
            ImageView ivWatermark, LinearLayout llShaderContainer,
            RelativeLayout rlBottomArea, RelativeLayout rlContainer,
            LinearLayout rlNavTop, RelativeLayout rlRenderArea,
            RelativeLayout rlWaterMask, RelativeLayout rlWaterMaskArea,
            RecyclerView rvMixColor, RecyclerView rvOverColor,
            RecyclerView rvPosition, RecyclerView rvSelected,
            ScrollView scrollView, View splitView,
            SurfaceView surfaceView, TransformView transformView,
            CustomMediumTextView tvSelected) {
        this.rootView = rootView;
        this.flMaskArea = flMaskArea;
        this.flMaskContainer = flMaskContainer;
        this.flReminder = flReminder;
        this.ivBack = ivBack;
        this.ivCloseBtn = ivCloseBtn;
        this.ivCode = ivCode;
        this.ivDelete = ivDelete;
        this.ivMixColor = ivMixColor;
        this.ivOverColor = ivOverColor;
        this.ivPosition = ivPosition;
        this.ivPreview = ivPreview;
        this.ivRedo = ivRedo;
        this.ivSave = ivSave;
        this.ivSelectedTips = ivSelectedTips;
        this.ivUndo = ivUndo;
        this.ivWatermark = ivWatermark;
        this.llShaderContainer = llShaderContainer;
        this.rlBottomArea = rlBottomArea;
        this.rlContainer = rlContainer;
        this.rlNavTop = rlNavTop;
        this.rlRenderArea = rlRenderArea;
        this.rlWaterMask = rlWaterMask;
        this.rlWaterMaskArea = rlWaterMaskArea;
        this.rvMixColor = rvMixColor;
        this.rvOverColor = rvOverColor;
        this.rvPosition = rvPosition;
        this.rvSelected = rvSelected;
        this.scrollView = scrollView;
        this.splitView = splitView;
        this.surfaceView = surfaceView;
        this.transformView = transformView;
        this.tvSelected = tvSelected;
    }

    /**
     * Returns the top view of the inflated tree. This is the view to attach to the screen, since
     * inflate leaves it without a parent.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Expands the layout, then checks the children one by one in a fixed order. The first missing
     * ID stops the search and is reported, so a layout missing several IDs names only the earliest
     * of them in this sequence.
     */
    public static GenerativeEditBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the tree detached. The root's own layout_
        // attributes are not turned into LayoutParams until it is added to a parent.
        View view = inflater.inflate(R.layout.activity_generative_edit, null, false);
        // Holds the ID being looked up at each step, so after a break it still names the view that
        // was not found.
        int id;
        // Labeled block used as an early exit: a break skips the return and falls through to the
        // error path after the block.
        missingId: {
            id = R.id.flMaskArea;
            FrameLayout flMaskArea = (FrameLayout) view.findViewById(id);
            // Each null check breaks out at once, so later lookups are not run and the views
            // already found are dropped.
            if (flMaskArea == null) break missingId;
            id = R.id.flMaskContainer;
            FrameLayout flMaskContainer = (FrameLayout) view.findViewById(id);
            if (flMaskContainer == null) break missingId;
            id = R.id.flReminder;
            FrameLayout flReminder = (FrameLayout) view.findViewById(id);
            if (flReminder == null) break missingId;
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) view.findViewById(id);
            if (ivBack == null) break missingId;
            id = R.id.ivCloseBtn;
            ImageView ivCloseBtn = (ImageView) view.findViewById(id);
            if (ivCloseBtn == null) break missingId;
            id = R.id.ivCode;
            ImageView ivCode = (ImageView) view.findViewById(id);
            if (ivCode == null) break missingId;
            id = R.id.ivDelete;
            ImageView ivDelete = (ImageView) view.findViewById(id);
            if (ivDelete == null) break missingId;
            id = R.id.ivMixColor;
            ImageView ivMixColor = (ImageView) view.findViewById(id);
            if (ivMixColor == null) break missingId;
            id = R.id.ivOverColor;
            ImageView ivOverColor = (ImageView) view.findViewById(id);
            if (ivOverColor == null) break missingId;
            id = R.id.ivPosition;
            ImageView ivPosition = (ImageView) view.findViewById(id);
            if (ivPosition == null) break missingId;
            id = R.id.ivPreview;
            ImageView ivPreview = (ImageView) view.findViewById(id);
            if (ivPreview == null) break missingId;
            id = R.id.ivRedo;
            ImageView ivRedo = (ImageView) view.findViewById(id);
            if (ivRedo == null) break missingId;
            id = R.id.ivSave;
            ImageView ivSave = (ImageView) view.findViewById(id);
            if (ivSave == null) break missingId;
            id = R.id.ivSelectedTips;
            ImageView ivSelectedTips = (ImageView) view.findViewById(id);
            if (ivSelectedTips == null) break missingId;
            id = R.id.ivUndo;
            ImageView ivUndo = (ImageView) view.findViewById(id);
            if (ivUndo == null) break missingId;
            id = R.id.ivWatermark;
            ImageView ivWatermark = (ImageView) view.findViewById(id);
            if (ivWatermark == null) break missingId;
            id = R.id.llShaderContainer;
            LinearLayout llShaderContainer = (LinearLayout) view.findViewById(id);
            if (llShaderContainer == null) break missingId;
            id = R.id.rlBottomArea;
            RelativeLayout rlBottomArea = (RelativeLayout) view.findViewById(id);
            if (rlBottomArea == null) break missingId;
            id = R.id.rlContainer;
            RelativeLayout rlContainer = (RelativeLayout) view.findViewById(id);
            if (rlContainer == null) break missingId;
            id = R.id.rlNavTop;
            LinearLayout rlNavTop = (LinearLayout) view.findViewById(id);
            if (rlNavTop == null) break missingId;
            id = R.id.rlRenderArea;
            RelativeLayout rlRenderArea = (RelativeLayout) view.findViewById(id);
            if (rlRenderArea == null) break missingId;
            id = R.id.rlWaterMask;
            RelativeLayout rlWaterMask = (RelativeLayout) view.findViewById(id);
            if (rlWaterMask == null) break missingId;
            id = R.id.rlWaterMaskArea;
            RelativeLayout rlWaterMaskArea = (RelativeLayout) view.findViewById(id);
            if (rlWaterMaskArea == null) break missingId;
            id = R.id.rvMixColor;
            RecyclerView rvMixColor = (RecyclerView) view.findViewById(id);
            if (rvMixColor == null) break missingId;
            id = R.id.rvOverColor;
            RecyclerView rvOverColor = (RecyclerView) view.findViewById(id);
            if (rvOverColor == null) break missingId;
            id = R.id.rvPosition;
            RecyclerView rvPosition = (RecyclerView) view.findViewById(id);
            if (rvPosition == null) break missingId;
            id = R.id.rvSelected;
            RecyclerView rvSelected = (RecyclerView) view.findViewById(id);
            if (rvSelected == null) break missingId;
            id = R.id.scrollView;
            ScrollView scrollView = (ScrollView) view.findViewById(id);
            if (scrollView == null) break missingId;
            id = R.id.splitView;
            View splitView = view.findViewById(id);
            if (splitView == null) break missingId;
            id = R.id.surfaceView;
            SurfaceView surfaceView = (SurfaceView) view.findViewById(id);
            if (surfaceView == null) break missingId;
            id = R.id.transformView;
            // The cast to TransformView needs the layout element to be that class or a subclass. A
            // mismatch throws ClassCastException rather than taking the missing-ID path.
            TransformView transformView = (TransformView) view.findViewById(id);
            if (transformView == null) break missingId;
            id = R.id.tvSelected;
            CustomMediumTextView tvSelected = (CustomMediumTextView) view.findViewById(id);
            if (tvSelected == null) break missingId;

            // Reached only when every lookup has succeeded. The root cast assumes the layout's top
            // element is a RelativeLayout and throws ClassCastException otherwise.
            return new GenerativeEditBinding((RelativeLayout) view, flMaskArea, flMaskContainer,
                    flReminder, ivBack, ivCloseBtn, ivCode, ivDelete, ivMixColor, ivOverColor,
                    ivPosition, ivPreview, ivRedo, ivSave, ivSelectedTips, ivUndo, ivWatermark,
                    llShaderContainer, rlBottomArea, rlContainer, rlNavTop, rlRenderArea,
                    rlWaterMask, rlWaterMaskArea, rvMixColor, rvOverColor, rvPosition, rvSelected,
                    scrollView, splitView, surfaceView, transformView, tvSelected);
        }
        // Turns the numeric ID into its full resource name, in package:type/entry form, so the
        // message shows which layout element is absent.
        String missingId = view.getResources().getResourceName(id);
        // A NullPointerException here signals a layout that lacks a view this binding requires,
        // and callers get no partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
