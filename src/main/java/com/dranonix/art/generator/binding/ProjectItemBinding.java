/*
 * Inflates the rv_item_project layout, whose root must be a RelativeLayout, and exposes ten of its
 * views plus the root as public fields: cover and icons, a placeholder, a progress seek bar, error
 * and waiting areas, and two text views. The inflate method creates instances: it checks nine ids
 * in a fixed order, takes the root by a cast, and throws a NullPointerException naming the first
 * id it could not find. The root appears twice, as the private rootView returned by getRoot and as
 * the public rootLayout field.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;

/** View binding for layout rv_item_project.xml */
public final class ProjectItemBinding {

  private final RelativeLayout rootView;

  /**
   * Library RoundedImageView under R.id.ivCover; deleteButton is under R.id.ivDelete and waitIcon
   * under R.id.ivWaitIcon.
   */
  public final RoundedImageView cover;

  public final ImageView deleteButton;

  public final ImageView waitIcon;

  /**
   * Plain View under R.id.placeholderView; with no cast, any view type there is accepted.
   */
  public final View placeholderView;

  /**
   * Platform SeekBar under R.id.progressSeekbar, with a lowercase b in the id.
   */
  public final SeekBar progressSeekBar;

  /**
   * RelativeLayout under R.id.rlErrorArea; waitingArea is the one under R.id.rlWaitingArea.
   */
  public final RelativeLayout errorArea;

  public final RelativeLayout waitingArea;

  /**
   * The same object as rootView and getRoot, exposed as a field.
   */
  public final RelativeLayout rootLayout;

  /**
   * Text view under R.id.tvDebugProjectId; prompt is the one under R.id.tvPrompt.
   */
  public final CustomRegularTextView debugProjectId;

  public final CustomRegularTextView prompt;

  private ProjectItemBinding(
      RelativeLayout rootView,
      RoundedImageView cover,
      ImageView deleteButton,
      ImageView waitIcon,
      View placeholderView,
      SeekBar progressSeekBar,
      RelativeLayout errorArea,
      RelativeLayout waitingArea,
      RelativeLayout rootLayout,
      CustomRegularTextView debugProjectId,
      CustomRegularTextView prompt) {
    this.rootView = rootView;
    this.cover = cover;
    this.deleteButton = deleteButton;
    this.waitIcon = waitIcon;
    this.placeholderView = placeholderView;
    this.progressSeekBar = progressSeekBar;
    this.errorArea = errorArea;
    this.waitingArea = waitingArea;
    this.rootLayout = rootLayout;
    this.debugProjectId = debugProjectId;
    this.prompt = prompt;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ProjectItemBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.rv_item_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // Lookups run in the order of the fields, and each stores its id first, so a break reports the
    // earliest missing view. For example, if rlErrorArea is absent, the later rlWaitingArea,
    // tvDebugProjectId and tvPrompt are never checked. A view of the wrong type throws
    // ClassCastException at its cast instead.
    missingId: {
      id = R.id.ivCover;
      RoundedImageView cover = (RoundedImageView) root.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView deleteButton = (ImageView) root.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.ivWaitIcon;
      ImageView waitIcon = (ImageView) root.findViewById(id);
      if (waitIcon == null) {
        break missingId;
      }

      id = R.id.placeholderView;
      View placeholderView = root.findViewById(id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.progressSeekbar;
      SeekBar progressSeekBar = (SeekBar) root.findViewById(id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.rlErrorArea;
      RelativeLayout errorArea = (RelativeLayout) root.findViewById(id);
      if (errorArea == null) {
        break missingId;
      }

      id = R.id.rlWaitingArea;
      RelativeLayout waitingArea = (RelativeLayout) root.findViewById(id);
      if (waitingArea == null) {
        break missingId;
      }

      // Taken by a cast rather than by id, so it never triggers the missing-view path; it throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rootLayout = (RelativeLayout) root;

      id = R.id.tvDebugProjectId;
      CustomRegularTextView debugProjectId = (CustomRegularTextView) root.findViewById(id);
      if (debugProjectId == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      CustomRegularTextView prompt = (CustomRegularTextView) root.findViewById(id);
      if (prompt == null) {
        break missingId;
      }

      // rootLayout fills both rootView and the public rootLayout field, so getRoot() and
      // binding.rootLayout return the same view.
      return new ProjectItemBinding(rootLayout, cover, deleteButton, waitIcon,
          placeholderView, progressSeekBar, errorArea, waitingArea, rootLayout, debugProjectId,
          prompt);
    }
    // Converts the kept id into its readable resource name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
