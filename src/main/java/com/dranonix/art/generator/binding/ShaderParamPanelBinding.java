/*
 * Inflates panel_shader_param, whose root must be a RelativeLayout, and exposes eight of its
 * views: a parameter container, cancel, redo and undo buttons, two containers, a split view and a
 * delete button. The inflate method looks up each view by id in a fixed order and either builds
 * the binding or throws a NullPointerException naming the first id that is absent. getRoot returns
 * the inflated root.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

/** View binding for layout panel_shader_param.xml */
public final class ShaderParamPanelBinding {

  private final RelativeLayout rootView;

  /**
   * FrameLayout under R.id.flParamContainer.
   */
  public final FrameLayout paramContainer;

  /**
   * Image views under R.id.ivCancel, R.id.ivRedo and R.id.ivUndo, in that order.
   */
  public final ImageView cancelButton;

  public final ImageView redoButton;

  public final ImageView undoButton;

  /**
   * LinearLayout under R.id.llContainer; do not confuse it with contentContainer, the
   * RelativeLayout under R.id.rlContainer.
   */
  public final LinearLayout container;

  public final RelativeLayout contentContainer;

  /**
   * Plain View under R.id.splitView; with no cast, any view type there is accepted.
   */
  public final View splitView;

  /**
   * Medium custom text view under R.id.tvDelete, held as a button.
   */
  public final CustomMediumTextView deleteButton;

  private ShaderParamPanelBinding(
      RelativeLayout rootView,
      FrameLayout paramContainer,
      ImageView cancelButton,
      ImageView redoButton,
      ImageView undoButton,
      LinearLayout container,
      RelativeLayout contentContainer,
      View splitView,
      CustomMediumTextView deleteButton) {
    this.rootView = rootView;
    this.paramContainer = paramContainer;
    this.cancelButton = cancelButton;
    this.redoButton = redoButton;
    this.undoButton = undoButton;
    this.container = container;
    this.contentContainer = contentContainer;
    this.splitView = splitView;
    this.deleteButton = deleteButton;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ShaderParamPanelBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.panel_shader_param, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // Eight lookups run in order, each storing its id first, so the message names the earliest
    // missing view. For example, if llContainer and tvDelete are both absent, only llContainer is
    // reported. A view of the wrong class throws ClassCastException at its cast instead.
    missingId: {
      id = R.id.flParamContainer;
      FrameLayout paramContainer = (FrameLayout) root.findViewById(id);
      if (paramContainer == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView cancelButton = (ImageView) root.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView redoButton = (ImageView) root.findViewById(id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView undoButton = (ImageView) root.findViewById(id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout container = (LinearLayout) root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout contentContainer = (RelativeLayout) root.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.splitView;
      // No cast here, so only a null result fails this step.
      View splitView = root.findViewById(id);
      if (splitView == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      CustomMediumTextView deleteButton = (CustomMediumTextView) root.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all eight lookups succeed.
      return new ShaderParamPanelBinding((RelativeLayout) root, paramContainer, cancelButton,
          redoButton, undoButton, container, contentContainer, splitView, deleteButton);
    }
    // Turns the kept int id into its readable resource name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
