/*
 * Inflates the activity_edit_ai_abstract layout once and keeps typed references to the root and
 * twenty of its child views, so callers reach them through fields instead of repeated lookups. The
 * static inflate method is the only way to get an instance. It looks up each id in a fixed order
 * and stops at the first id the tree lacks, throwing the exception that missingId builds. Only
 * after every lookup succeeds does it pass all the views to the private constructor. The returned
 * object then serves as a read-only holder whose root the caller places on screen.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.p5js.P5jsEditPanelLayout;

/**
 * Instances hold no state besides the view references, so one binding belongs to exactly one
 * inflated tree.
 */
public final class EditAiAbstractBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView editWebView;

  @NonNull
  public final FrameLayout saveContainer;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView previewButton;

  @NonNull
  public final ImageView randomButton;

  @NonNull
  public final ImageView saveButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView editCodeButton;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final ImageView undoBackButton;

  @NonNull
  public final ImageView undoNextButton;

  @NonNull
  public final ImageView watermarkImage;

  @NonNull
  public final P5jsEditPanelLayout p5jsEditPanel;

  @NonNull
  public final RelativeLayout containLayout;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final LinearLayout navTopLayout;

  @NonNull
  public final RelativeLayout waterMaskLayout;

  @NonNull
  public final RelativeLayout waterMaskAreaLayout;

  @NonNull
  public final View maskView;

  @NonNull
  public final View sizeView;

  /**
   * Private, so only inflate can call it; it stores its arguments without checks because inflate
   * has already rejected null lookups.
   */
  private EditAiAbstractBinding(@NonNull RelativeLayout rootView, @NonNull WebView editWebView,
      @NonNull FrameLayout saveContainer, @NonNull ImageView backButton,
      @NonNull ImageView previewButton, @NonNull ImageView randomButton,
      @NonNull ImageView saveButton, @NonNull ImageView deleteButton,
      @NonNull ImageView editCodeButton, @NonNull ImageView loadingImage,
      @NonNull ImageView undoBackButton, @NonNull ImageView undoNextButton,
      @NonNull ImageView watermarkImage, @NonNull P5jsEditPanelLayout p5jsEditPanel,
      @NonNull RelativeLayout containLayout, @NonNull RelativeLayout loadingLayout,
      @NonNull LinearLayout navTopLayout, @NonNull RelativeLayout waterMaskLayout,
      @NonNull RelativeLayout waterMaskAreaLayout, @NonNull View maskView, @NonNull View sizeView) {
    this.rootView = rootView;
    this.editWebView = editWebView;
    this.saveContainer = saveContainer;
    this.backButton = backButton;
    this.previewButton = previewButton;
    this.randomButton = randomButton;
    this.saveButton = saveButton;
    this.deleteButton = deleteButton;
    this.editCodeButton = editCodeButton;
    this.loadingImage = loadingImage;
    this.undoBackButton = undoBackButton;
    this.undoNextButton = undoNextButton;
    this.watermarkImage = watermarkImage;
    this.p5jsEditPanel = p5jsEditPanel;
    this.containLayout = containLayout;
    this.loadingLayout = loadingLayout;
    this.navTopLayout = navTopLayout;
    this.waterMaskLayout = waterMaskLayout;
    this.waterMaskAreaLayout = waterMaskAreaLayout;
    this.maskView = maskView;
    this.sizeView = sizeView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditAiAbstractBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root is returned detached, and the layout_*
    // attributes on the XML root are not turned into LayoutParams.
    View root = inflater.inflate(R.layout.activity_edit_ai_abstract, null, false);
    // The single id variable is reassigned before each lookup, so a failing check passes missingId
    // the exact id that was absent.
    int id = R.id.editWebView;
    // findViewById searches the root and its whole subtree; the generic result is cast to the
    // local's type, so a view of another class under this id raises ClassCastException instead of
    // the null check.
    WebView editWebView = root.findViewById(id);
    // The checks run in this order, so if both editWebView and flSaveContain are absent, only
    // editWebView is reported.
    if (editWebView == null) {
      throw missingId(root, id);
    }

    id = R.id.flSaveContain;
    FrameLayout saveContainer = root.findViewById(id);
    if (saveContainer == null) {
      throw missingId(root, id);
    }

    id = R.id.ivBtnBack;
    ImageView backButton = root.findViewById(id);
    if (backButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivBtnPreview;
    ImageView previewButton = root.findViewById(id);
    if (previewButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivBtnRandom;
    ImageView randomButton = root.findViewById(id);
    if (randomButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivBtnSave;
    ImageView saveButton = root.findViewById(id);
    if (saveButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivDelete;
    ImageView deleteButton = root.findViewById(id);
    if (deleteButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivEditCode;
    ImageView editCodeButton = root.findViewById(id);
    if (editCodeButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivLoading;
    ImageView loadingImage = root.findViewById(id);
    if (loadingImage == null) {
      throw missingId(root, id);
    }

    id = R.id.ivUndoBack;
    ImageView undoBackButton = root.findViewById(id);
    if (undoBackButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivUndoNext;
    ImageView undoNextButton = root.findViewById(id);
    if (undoNextButton == null) {
      throw missingId(root, id);
    }

    id = R.id.ivWatermark;
    ImageView watermarkImage = root.findViewById(id);
    if (watermarkImage == null) {
      throw missingId(root, id);
    }

    id = R.id.p5jsEditPanelLayout;
    P5jsEditPanelLayout p5jsEditPanel = root.findViewById(id);
    if (p5jsEditPanel == null) {
      throw missingId(root, id);
    }

    id = R.id.rlContain;
    RelativeLayout containLayout = root.findViewById(id);
    if (containLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlLoading;
    RelativeLayout loadingLayout = root.findViewById(id);
    if (loadingLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlNavTop;
    LinearLayout navTopLayout = root.findViewById(id);
    if (navTopLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlWaterMask;
    RelativeLayout waterMaskLayout = root.findViewById(id);
    if (waterMaskLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlWaterMaskArea;
    RelativeLayout waterMaskAreaLayout = root.findViewById(id);
    if (waterMaskAreaLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.viewMask;
    View maskView = root.findViewById(id);
    if (maskView == null) {
      throw missingId(root, id);
    }

    id = R.id.viewSize;
    View sizeView = root.findViewById(id);
    if (sizeView == null) {
      throw missingId(root, id);
    }

    // The cast assumes the layout's top element is a RelativeLayout; any other root type throws
    // ClassCastException here, after all the child checks have passed.
    return new EditAiAbstractBinding((RelativeLayout) root, editWebView, saveContainer, backButton,
        previewButton, randomButton, saveButton, deleteButton, editCodeButton, loadingImage,
        undoBackButton, undoNextButton, watermarkImage, p5jsEditPanel, containLayout, loadingLayout,
        navTopLayout, waterMaskLayout, waterMaskAreaLayout, maskView, sizeView);
  }

  // Builds the error for a required child view that the inflated layout lacks.
  private static NullPointerException missingId(View view, int id) {
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view instead of showing a bare integer.
    String resourceName = view.getResources().getResourceName(id);
    // The exception is returned rather than thrown so each caller can write throw missingId(...),
    // which ends the branch for the compiler.
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
