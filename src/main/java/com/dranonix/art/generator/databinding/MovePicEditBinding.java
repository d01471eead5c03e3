/*
 * Maps the move-picture editor layout to thirty-two final fields, most typed only as View and the
 * rest as the concrete classes their lookups cast to. inflate looks the IDs up one by one inside a
 * labeled block, keeping the current ID in a local. On the first null it breaks out to build a
 * NullPointerException from that ID's resource name. When every lookup succeeds it passes all
 * views positionally to the private constructor, and getRoot returns the FrameLayout root.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.effectmovepic.activity.TransformView;

/**
 * Typed references to the views of the move_pic_edit layout that the move-picture editor uses. An
 * instance exists only after inflate has found every one of them.
 */
public final class MovePicEditBinding {
  /**
   * Cast from the inflated root in inflate, so move_pic_edit's root element must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The sixteen btn fields are plain View, so their lookups accept any view class, and callers
   * needing more than View methods must cast.
   */
  @NonNull
  public final View btnAnchor;

  @NonNull
  public final View btnArrow;

  @NonNull
  public final View btnBack;

  @NonNull
  public final View btnBrush;

  @NonNull
  public final View btnClearFreeze;

  @NonNull
  public final View btnFreeze;

  @NonNull
  public final View btnGetPro;

  @NonNull
  public final View btnPlay;

  @NonNull
  public final View btnRedo;

  @NonNull
  public final View btnSave;

  @NonNull
  public final View btnSpeed;

  @NonNull
  public final View btnTabEdit;

  @NonNull
  public final View btnTabStyle;

  @NonNull
  public final View btnTutorial;

  @NonNull
  public final View btnUndo;

  @NonNull
  public final View btnUnlockPro;

  /**
   * Typed RelativeLayout, so its element in the layout must be a RelativeLayout or subclass;
   * otherwise inflate throws ClassCastException instead of the missing-ID error.
   */
  @NonNull
  public final RelativeLayout editContainer;

  @NonNull
  public final View editPanel;

  @NonNull
  public final View eraserModeIndicator;

  @NonNull
  public final View freezeModeIndicator;

  /**
   * ImageView, so image setters are available without a cast; loadingLayout next to it stays a
   * plain View.
   */
  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final View loadingLayout;

  /**
   * Typed ImageView, so the same cast rule as editContainer applies to its layout element.
   */
  @NonNull
  public final ImageView playerView;

  /**
   * Typed FrameLayout, so children can be added to it directly.
   */
  @NonNull
  public final FrameLayout previewArea;

  @NonNull
  public final View proTipBar;

  @NonNull
  public final View proTipIcon;

  /**
   * Both lists are the AndroidX RecyclerView class, so the layout must use that class for these
   * IDs.
   */
  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final RecyclerView rvEffects;

  /**
   * Typed SeekBar, so callers can read and set its progress without a cast.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final View stylePanel;

  /**
   * The lookup casts to TransformView, a custom class, so the layout must declare that class or a
   * subclass for this ID.
   */
  @NonNull
  public final TransformView touchView;

  /**
   * TextView, so its text can be set without a cast.
   */
  @NonNull
  public final TextView tvBrushMode;

  /**
   * Parameters and their order mirror the field declarations, and inflate passes all thirty-three
   * positionally. Because twenty-three of them share the type View, swapping two still compiles
   * but binds the wrong view.
   */
  private MovePicEditBinding(@NonNull FrameLayout rootView,
      @NonNull View btnAnchor,
      @NonNull View btnArrow,
      @NonNull View btnBack,
      @NonNull View btnBrush,
      @NonNull View btnClearFreeze,
      @NonNull View btnFreeze,
      @NonNull View btnGetPro,
      @NonNull View btnPlay,
      @NonNull View btnRedo,
      @NonNull View btnSave,
      @NonNull View btnSpeed,
      @NonNull View btnTabEdit,
      @NonNull View btnTabStyle,
      @NonNull View btnTutorial,
      @NonNull View btnUndo,
      @NonNull View btnUnlockPro,
      @NonNull RelativeLayout editContainer,
      @NonNull View editPanel,
      @NonNull View eraserModeIndicator,
      @NonNull View freezeModeIndicator,
      @NonNull ImageView ivLoading,
      @NonNull View loadingLayout,
      @NonNull ImageView playerView,
      @NonNull FrameLayout previewArea,
      @NonNull View proTipBar,
      @NonNull View proTipIcon,
      @NonNull RecyclerView rvCategories,
      @NonNull RecyclerView rvEffects,
      @NonNull SeekBar seekBar,
      @NonNull View stylePanel,
      @NonNull TransformView touchView,
      @NonNull TextView tvBrushMode) {
    this.rootView = rootView;
    this.btnAnchor = btnAnchor;
    this.btnArrow = btnArrow;
    this.btnBack = btnBack;
    this.btnBrush = btnBrush;
    this.btnClearFreeze = btnClearFreeze;
    this.btnFreeze = btnFreeze;
    this.btnGetPro = btnGetPro;
    this.btnPlay = btnPlay;
    this.btnRedo = btnRedo;
    this.btnSave = btnSave;
    this.btnSpeed = btnSpeed;
    this.btnTabEdit = btnTabEdit;
    this.btnTabStyle = btnTabStyle;
    this.btnTutorial = btnTutorial;
    this.btnUndo = btnUndo;
    this.btnUnlockPro = btnUnlockPro;
    this.editContainer = editContainer;
    this.editPanel = editPanel;
    this.eraserModeIndicator = eraserModeIndicator;
    this.freezeModeIndicator = freezeModeIndicator;
    this.ivLoading = ivLoading;
    this.loadingLayout = loadingLayout;
    this.playerView = playerView;
    this.previewArea = previewArea;
    this.proTipBar = proTipBar;
    this.proTipIcon = proTipIcon;
    this.rvCategories = rvCategories;
    this.rvEffects = rvEffects;
    this.seekBar = seekBar;
    this.stylePanel = stylePanel;
    this.touchView = touchView;
    this.tvBrushMode = tvBrushMode;
  }

  /**
   * Returns the same FrameLayout passed to the constructor; it is not attached until the caller
   * adds it.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates move_pic_edit, detached, and looks up each view by ID. A missing view throws
   * NullPointerException naming its ID.
   */
  @NonNull
  public static MovePicEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root is detached and its own layout_ attributes are dropped;
    // the caller attaches it.
    View rootView = inflater.inflate(R.layout.move_pic_edit, null, false);
    // Set before each lookup so that after a break it holds the ID that came back null.
    int id;
    missingId: {
      // Lookups run in alphabetical ID order and stop at the first null. If btnBack and seekBar
      // are both absent, only btnBack is reported, and seekBar shows up on the next run once
      // btnBack exists.
      id = R.id.btnAnchor;
      View btnAnchor = rootView.findViewById(id);
      if (btnAnchor == null) {
        break missingId;
      }

      id = R.id.btnArrow;
      View btnArrow = rootView.findViewById(id);
      if (btnArrow == null) {
        break missingId;
      }

      id = R.id.btnBack;
      View btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBrush;
      View btnBrush = rootView.findViewById(id);
      if (btnBrush == null) {
        break missingId;
      }

      id = R.id.btnClearFreeze;
      View btnClearFreeze = rootView.findViewById(id);
      if (btnClearFreeze == null) {
        break missingId;
      }

      id = R.id.btnFreeze;
      View btnFreeze = rootView.findViewById(id);
      if (btnFreeze == null) {
        break missingId;
      }

      id = R.id.btnGetPro;
      View btnGetPro = rootView.findViewById(id);
      if (btnGetPro == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      View btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      View btnRedo = rootView.findViewById(id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnSave;
      View btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSpeed;
      View btnSpeed = rootView.findViewById(id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.btnTabEdit;
      View btnTabEdit = rootView.findViewById(id);
      if (btnTabEdit == null) {
        break missingId;
      }

      id = R.id.btnTabStyle;
      View btnTabStyle = rootView.findViewById(id);
      if (btnTabStyle == null) {
        break missingId;
      }

      id = R.id.btnTutorial;
      View btnTutorial = rootView.findViewById(id);
      if (btnTutorial == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      View btnUndo = rootView.findViewById(id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.btnUnlockPro;
      View btnUnlockPro = rootView.findViewById(id);
      if (btnUnlockPro == null) {
        break missingId;
      }

      // First typed lookup in this block: findViewById's inferred return is cast to RelativeLayout
      // here, which is where a wrong element type would fail.
      id = R.id.editContainer;
      RelativeLayout editContainer = rootView.findViewById(id);
      if (editContainer == null) {
        break missingId;
      }

      id = R.id.editPanel;
      View editPanel = rootView.findViewById(id);
      if (editPanel == null) {
        break missingId;
      }

      id = R.id.eraserModeIndicator;
      View eraserModeIndicator = rootView.findViewById(id);
      if (eraserModeIndicator == null) {
        break missingId;
      }

      id = R.id.freezeModeIndicator;
      View freezeModeIndicator = rootView.findViewById(id);
      if (freezeModeIndicator == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      View loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      // An ImageView lookup; a subclass of ImageView in the layout still passes the cast.
      id = R.id.playerView;
      ImageView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.previewArea;
      FrameLayout previewArea = rootView.findViewById(id);
      if (previewArea == null) {
        break missingId;
      }

      id = R.id.proTipBar;
      View proTipBar = rootView.findViewById(id);
      if (proTipBar == null) {
        break missingId;
      }

      id = R.id.proTipIcon;
      View proTipIcon = rootView.findViewById(id);
      if (proTipIcon == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView rvCategories = rootView.findViewById(id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.rvEffects;
      RecyclerView rvEffects = rootView.findViewById(id);
      if (rvEffects == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.stylePanel;
      View stylePanel = rootView.findViewById(id);
      if (stylePanel == null) {
        break missingId;
      }

      // TransformView lookup; a layout declaring a plain View under touchView would fail here with
      // ClassCastException.
      id = R.id.touchView;
      TransformView touchView = rootView.findViewById(id);
      if (touchView == null) {
        break missingId;
      }

      id = R.id.tvBrushMode;
      TextView tvBrushMode = rootView.findViewById(id);
      if (tvBrushMode == null) {
        break missingId;
      }

      // Reached only when all thirty-two lookups found a view; the arguments follow the
      // constructor's order.
      return new MovePicEditBinding((FrameLayout) rootView, btnAnchor, btnArrow, btnBack, btnBrush,
                btnClearFreeze, btnFreeze, btnGetPro, btnPlay, btnRedo, btnSave, btnSpeed,
                btnTabEdit, btnTabStyle, btnTutorial, btnUndo, btnUnlockPro, editContainer,
                editPanel, eraserModeIndicator, freezeModeIndicator, ivLoading, loadingLayout,
                playerView, previewArea, proTipBar, proTipIcon, rvCategories, rvEffects, seekBar,
                stylePanel, touchView, tvBrushMode);
    }
    // Reached only through a break; getResourceName maps the remembered int to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
