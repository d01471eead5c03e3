/*
 * Inflates activity_edit_preview and holds the root plus fourteen typed children: image views for
 * the background, frame, watermark, loading indicator and buttons, and the layouts that contain
 * them. The inflate method is the only way to get an instance. It checks each id in order and
 * throws at the first absent one through missingId, and only then calls the private constructor.
 * Unlike the two editing bindings, rlNavTop is bound here as a RelativeLayout, because each
 * lookup's type follows this layout's XML and not the id's use elsewhere.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;

/**
 * Every field refers to one tree built by a single inflate call; the class offers no way to rebind
 * to another view.
 */
public final class EditPreviewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView saveButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView frameImage;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final ImageView watermarkImage;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final RelativeLayout frameAreaLayout;

  @NonNull
  public final RelativeLayout navTopLayout;

  @NonNull
  public final RelativeLayout renderAreaLayout;

  @NonNull
  public final RelativeLayout waterMaskLayout;

  @NonNull
  public final RelativeLayout waterMaskAreaLayout;

  /**
   * Private; only inflate calls it, after confirming that every argument is non-null.
   */
  private EditPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout loadingContainer, @NonNull ImageView backgroundImage,
      @NonNull ImageView backButton, @NonNull ImageView saveButton,
      @NonNull ImageView deleteButton, @NonNull ImageView frameImage,
      @NonNull ImageView loadingImage, @NonNull ImageView watermarkImage,
      @NonNull RelativeLayout containerLayout, @NonNull RelativeLayout frameAreaLayout,
      @NonNull RelativeLayout navTopLayout, @NonNull RelativeLayout renderAreaLayout,
      @NonNull RelativeLayout waterMaskLayout, @NonNull RelativeLayout waterMaskAreaLayout) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.backgroundImage = backgroundImage;
    this.backButton = backButton;
    this.saveButton = saveButton;
    this.deleteButton = deleteButton;
    this.frameImage = frameImage;
    this.loadingImage = loadingImage;
    this.watermarkImage = watermarkImage;
    this.containerLayout = containerLayout;
    this.frameAreaLayout = frameAreaLayout;
    this.navTopLayout = navTopLayout;
    this.renderAreaLayout = renderAreaLayout;
    this.waterMaskLayout = waterMaskLayout;
    this.waterMaskAreaLayout = waterMaskAreaLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false returns a detached root whose own layout_* attributes are not turned
    // into LayoutParams.
    View root = inflater.inflate(R.layout.activity_edit_preview, null, false);
    // The id variable is reassigned before each lookup so that missingId reports the id that
    // actually failed.
    int id = R.id.flLoading;
    FrameLayout loadingContainer = root.findViewById(id);
    // Checks run top to bottom, so if both flLoading and ivBg are absent, only flLoading appears
    // in the error.
    if (loadingContainer == null) {
      throw missingId(root, id);
    }

    id = R.id.ivBg;
    ImageView backgroundImage = root.findViewById(id);
    if (backgroundImage == null) {
      throw missingId(root, id);
    }

    id = R.id.ivBtnBack;
    ImageView backButton = root.findViewById(id);
    if (backButton == null) {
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

    id = R.id.ivFrame;
    ImageView frameImage = root.findViewById(id);
    if (frameImage == null) {
      throw missingId(root, id);
    }

    id = R.id.ivLoading;
    ImageView loadingImage = root.findViewById(id);
    if (loadingImage == null) {
      throw missingId(root, id);
    }

    id = R.id.ivWatermark;
    ImageView watermarkImage = root.findViewById(id);
    if (watermarkImage == null) {
      throw missingId(root, id);
    }

    id = R.id.rlContainer;
    RelativeLayout containerLayout = root.findViewById(id);
    if (containerLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlFrameArea;
    RelativeLayout frameAreaLayout = root.findViewById(id);
    if (frameAreaLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlNavTop;
    RelativeLayout navTopLayout = root.findViewById(id);
    if (navTopLayout == null) {
      throw missingId(root, id);
    }

    id = R.id.rlRenderArea;
    RelativeLayout renderAreaLayout = root.findViewById(id);
    if (renderAreaLayout == null) {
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

    // The cast assumes a RelativeLayout as the layout's top element, and it throws
    // ClassCastException if the XML root has another type.
    return new EditPreviewBinding((RelativeLayout) root, loadingContainer, backgroundImage,
        backButton, saveButton, deleteButton, frameImage, loadingImage, watermarkImage,
        containerLayout, frameAreaLayout, navTopLayout, renderAreaLayout, waterMaskLayout,
        waterMaskAreaLayout);
  }

  // Builds the error for a required child view that the inflated layout lacks.
  private static NullPointerException missingId(View view, int id) {
    // Resolves the numeric id to its resource name through the root's Resources, so the message
    // identifies the view.
    String resourceName = view.getResources().getResourceName(id);
    // Returned rather than thrown so callers write throw missingId(...), which makes each failing
    // branch visibly terminal.
    return new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
