/*
 * Inflates the activity_generative_save layout and holds typed, non-null references to its root
 * and thirty-seven of its views, so callers reach views through fields instead of repeated
 * lookups. Instances come only from the static inflate method. It inflates the layout detached
 * from any parent and looks up each required view by ID in a fixed order. It then either passes
 * all of them to the private constructor or throws as soon as one is absent. The references never
 * change afterward, and getRoot hands back the top-level RelativeLayout, which the caller must
 * attach, for example as an activity's content view.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/**
 * Instances exist only through inflate, since the constructor is private; each call inflates a
 * fresh tree, so two calls give two separate trees and two bindings.
 */
public final class ActivityGenerativeSaveBinding {
  /**
   * Top-level view of the inflated layout; kept private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the XML ID ad_layout, so searching the layout for the field name will not find it.
   */
  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final FrameLayout flOptionsArea;

  @NonNull
  public final FrameLayout flRenderArea;

  @NonNull
  public final FrameLayout flSurfaceContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivExport;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ImageView ivWatermark;

  @NonNull
  public final RelativeLayout rlBottomArea;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlExportCode;

  @NonNull
  public final RelativeLayout rlExportContainer;

  @NonNull
  public final RelativeLayout rlFrameArea;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RelativeLayout rlP5JSContainer;

  @NonNull
  public final RelativeLayout rlPreviewContain;

  @NonNull
  public final RelativeLayout rlShareArea;

  @NonNull
  public final RelativeLayout rlShareOptions;

  @NonNull
  public final RelativeLayout rlWaterMask;

  @NonNull
  public final RelativeLayout rlWaterMaskArea;

  /**
   * Typed as SurfaceView, so the element with ID surfaceView must be that class or a subclass for
   * inflate to succeed.
   */
  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final CustomRegularTextView tvExport;

  @NonNull
  public final CustomRegularTextView tvOriginalImage;

  @NonNull
  public final CustomRegularTextView tvPrompt;

  /**
   * Unlike the other text fields here, typed as CustomMediumTextView; the layout element with ID
   * tvRemoveWatermark must be that class or a subclass of it.
   */
  @NonNull
  public final CustomMediumTextView tvRemoveWatermark;

  @NonNull
  public final CustomRegularTextView tvSave;

  @NonNull
  public final CustomRegularTextView tvShare;

  @NonNull
  public final CustomRegularTextView tvWithPrompts;

  /**
   * Typed as plain View, so any view class carrying the viewMask ID satisfies the lookup; callers
   * needing a more specific type must cast it themselves.
   */
  @NonNull
  public final View viewMask;

  /**
   * Called only from inflate, after every argument has passed its null check there; it stores the
   * references as given, without checking them again.
   */
  private ActivityGenerativeSaveBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adLayout, @NonNull FrameLayout flOptionsArea,
      @NonNull FrameLayout flRenderArea, @NonNull FrameLayout flSurfaceContainer,
      @NonNull ImageView imageView, @NonNull ImageView ivBack, @NonNull ImageView ivBg,
      @NonNull ImageView ivDelete, @NonNull ImageView ivExport, @NonNull ImageView ivFrame,
      @NonNull ImageView ivHome, @NonNull ImageView ivLoading, @NonNull ImageView ivSave,
      @NonNull ImageView ivShare, @NonNull ImageView ivVip, @NonNull ImageView ivWatermark,
      @NonNull RelativeLayout rlBottomArea, @NonNull RelativeLayout rlContainer,
      @NonNull RelativeLayout rlExportCode, @NonNull RelativeLayout rlExportContainer,
      @NonNull RelativeLayout rlFrameArea, @NonNull RelativeLayout rlLoading,
      @NonNull RelativeLayout rlP5JSContainer, @NonNull RelativeLayout rlPreviewContain,
      @NonNull RelativeLayout rlShareArea, @NonNull RelativeLayout rlShareOptions,
      @NonNull RelativeLayout rlWaterMask, @NonNull RelativeLayout rlWaterMaskArea,
      @NonNull SurfaceView surfaceView, @NonNull CustomRegularTextView tvExport,
      @NonNull CustomRegularTextView tvOriginalImage, @NonNull CustomRegularTextView tvPrompt,
      @NonNull CustomMediumTextView tvRemoveWatermark, @NonNull CustomRegularTextView tvSave,
      @NonNull CustomRegularTextView tvShare, @NonNull CustomRegularTextView tvWithPrompts,
      @NonNull View viewMask) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.flOptionsArea = flOptionsArea;
    this.flRenderArea = flRenderArea;
    this.flSurfaceContainer = flSurfaceContainer;
    this.imageView = imageView;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivDelete = ivDelete;
    this.ivExport = ivExport;
    this.ivFrame = ivFrame;
    this.ivHome = ivHome;
    this.ivLoading = ivLoading;
    this.ivSave = ivSave;
    this.ivShare = ivShare;
    this.ivVip = ivVip;
    this.ivWatermark = ivWatermark;
    this.rlBottomArea = rlBottomArea;
    this.rlContainer = rlContainer;
    this.rlExportCode = rlExportCode;
    this.rlExportContainer = rlExportContainer;
    this.rlFrameArea = rlFrameArea;
    this.rlLoading = rlLoading;
    this.rlP5JSContainer = rlP5JSContainer;
    this.rlPreviewContain = rlPreviewContain;
    this.rlShareArea = rlShareArea;
    this.rlShareOptions = rlShareOptions;
    this.rlWaterMask = rlWaterMask;
    this.rlWaterMaskArea = rlWaterMaskArea;
    this.surfaceView = surfaceView;
    this.tvExport = tvExport;
    this.tvOriginalImage = tvOriginalImage;
    this.tvPrompt = tvPrompt;
    this.tvRemoveWatermark = tvRemoveWatermark;
    this.tvSave = tvSave;
    this.tvShare = tvShare;
    this.tvWithPrompts = tvWithPrompts;
    this.viewMask = viewMask;
  }

  /**
   * Returns the same RelativeLayout instance on every call, and that view is not attached to any
   * parent until the caller adds it.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first required view whose ID is not found, and
   * ClassCastException if a found view or the root has an unexpected class; on success every field
   * is non-null.
   */
  @NonNull
  public static ActivityGenerativeSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false leaves the inflated tree unattached, and the root's
    // XML layout parameters are not resolved against any parent; whoever attaches getRoot()
    // supplies that parent.
    View rootView = inflater.inflate(R.layout.activity_generative_save, null, false);
    // Declared outside the labeled block so that, after a break, it still holds the ID of the
    // lookup that failed and the code after the block can name it.
    int id;
    // Labeled block used as a single exit: each failed lookup breaks here and falls to the error
    // code after the block, while full success returns from inside it, so the throw runs only when
    // a view is missing. Lookups stop at the first absent view, so only that one is reported even
    // if later ones are absent too.
    missingId: {
      // The XML ID ad_layout differs in form from the field name adLayout, while the other IDs in
      // this method match their field names exactly.
      id = R.id.ad_layout;
      // findViewById is generic, so the result is cast to the variable's type; a view with this ID
      // but an incompatible class throws ClassCastException here instead of taking the missing-ID
      // path.
      RelativeLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.flOptionsArea;
      FrameLayout flOptionsArea = rootView.findViewById(id);
      if (flOptionsArea == null) {
        break missingId;
      }

      id = R.id.flRenderArea;
      FrameLayout flRenderArea = rootView.findViewById(id);
      if (flRenderArea == null) {
        break missingId;
      }

      id = R.id.flSurfaceContainer;
      FrameLayout flSurfaceContainer = rootView.findViewById(id);
      if (flSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivExport;
      ImageView ivExport = rootView.findViewById(id);
      if (ivExport == null) {
        break missingId;
      }

      id = R.id.ivFrame;
      ImageView ivFrame = rootView.findViewById(id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = rootView.findViewById(id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = rootView.findViewById(id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.ivWatermark;
      ImageView ivWatermark = rootView.findViewById(id);
      if (ivWatermark == null) {
        break missingId;
      }

      id = R.id.rlBottomArea;
      RelativeLayout rlBottomArea = rootView.findViewById(id);
      if (rlBottomArea == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = rootView.findViewById(id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rlExportCode;
      RelativeLayout rlExportCode = rootView.findViewById(id);
      if (rlExportCode == null) {
        break missingId;
      }

      id = R.id.rlExportContainer;
      RelativeLayout rlExportContainer = rootView.findViewById(id);
      if (rlExportContainer == null) {
        break missingId;
      }

      id = R.id.rlFrameArea;
      RelativeLayout rlFrameArea = rootView.findViewById(id);
      if (rlFrameArea == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = rootView.findViewById(id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.rlP5JSContainer;
      RelativeLayout rlP5JSContainer = rootView.findViewById(id);
      if (rlP5JSContainer == null) {
        break missingId;
      }

      id = R.id.rlPreviewContain;
      RelativeLayout rlPreviewContain = rootView.findViewById(id);
      if (rlPreviewContain == null) {
        break missingId;
      }

      id = R.id.rlShareArea;
      RelativeLayout rlShareArea = rootView.findViewById(id);
      if (rlShareArea == null) {
        break missingId;
      }

      id = R.id.rlShareOptions;
      RelativeLayout rlShareOptions = rootView.findViewById(id);
      if (rlShareOptions == null) {
        break missingId;
      }

      id = R.id.rlWaterMask;
      RelativeLayout rlWaterMask = rootView.findViewById(id);
      if (rlWaterMask == null) {
        break missingId;
      }

      id = R.id.rlWaterMaskArea;
      RelativeLayout rlWaterMaskArea = rootView.findViewById(id);
      if (rlWaterMaskArea == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tvExport;
      CustomRegularTextView tvExport = rootView.findViewById(id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tvOriginalImage;
      CustomRegularTextView tvOriginalImage = rootView.findViewById(id);
      if (tvOriginalImage == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      CustomRegularTextView tvPrompt = rootView.findViewById(id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvRemoveWatermark;
      CustomMediumTextView tvRemoveWatermark = rootView.findViewById(id);
      if (tvRemoveWatermark == null) {
        break missingId;
      }

      id = R.id.tvSave;
      CustomRegularTextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvShare;
      CustomRegularTextView tvShare = rootView.findViewById(id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvWithPrompts;
      CustomRegularTextView tvWithPrompts = rootView.findViewById(id);
      if (tvWithPrompts == null) {
        break missingId;
      }

      id = R.id.viewMask;
      View viewMask = rootView.findViewById(id);
      if (viewMask == null) {
        break missingId;
      }

      // Reached only when all thirty-seven lookups succeeded; the root cast throws
      // ClassCastException if the layout's top element is not a RelativeLayout. The argument order
      // must match the constructor's parameter order, and many arguments share a type, so swapping
      // two of them would still compile.
      return new ActivityGenerativeSaveBinding((RelativeLayout) rootView, adLayout, flOptionsArea,
          flRenderArea, flSurfaceContainer, imageView, ivBack, ivBg, ivDelete, ivExport, ivFrame,
          ivHome, ivLoading, ivSave, ivShare, ivVip, ivWatermark, rlBottomArea, rlContainer,
          rlExportCode, rlExportContainer, rlFrameArea, rlLoading, rlP5JSContainer,
          rlPreviewContain, rlShareArea, rlShareOptions, rlWaterMask, rlWaterMaskArea, surfaceView,
          tvExport, tvOriginalImage, tvPrompt, tvRemoveWatermark, tvSave, tvShare, tvWithPrompts,
          viewMask);
    }
    // Example: if the first five lookups succeed but the one for R.id.ivBack returns null, id
    // still equals R.id.ivBack, and getResourceName yields the full package:type/entry form ending
    // in id/ivBack, which goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at inflate time, before any caller can dereference a field that the @NonNull
    // annotations promise is set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
