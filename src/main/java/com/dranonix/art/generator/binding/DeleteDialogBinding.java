/*
 * Inflates the delete-confirmation dialog layout and keeps direct references to its container,
 * title, message, background, and cancel and yes buttons, so callers can set text and click
 * handlers without looking views up again. The static inflate method is the only way to build an
 * instance. It checks each required child view in turn and either returns a fully populated
 * binding or throws, naming the first view it could not find.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DeleteDialogBinding {
  /**
   * Kept private. Callers reach the layout root through getRoot, usually to hand it to a dialog as
   * its content view.
   */
  private final FrameLayout rootView;

  public final RelativeLayout container;

  public final CustomMediumTextView cancelButton;

  public final CustomRegularTextView messageText;

  public final CustomMediumTextView titleText;

  public final CustomMediumTextView yesButton;

  public final View background;

  private DeleteDialogBinding(
      FrameLayout rootView,
      RelativeLayout container,
      CustomMediumTextView cancelButton,
      CustomRegularTextView messageText,
      CustomMediumTextView titleText,
      CustomMediumTextView yesButton,
      View background
  ) {
    this.rootView = rootView;
    this.container = container;
    this.cancelButton = cancelButton;
    this.messageText = messageText;
    this.titleText = titleText;
    this.yesButton = yesButton;
    this.background = background;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static DeleteDialogBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, inflate returns the layout's own root element,
    // detached, for the caller to place.
    View root = inflater.inflate(R.layout.dialog_delete, null, false);
    int id;
    // Each failed lookup breaks out of this block to the throw below. At that point id still holds
    // the ID just tried. For example, a layout without tvCancel passes the rl_contain check, fails
    // the next one, and yields "Missing required view with ID: <package>:id/tvCancel".
    missingId: {
      id = R.id.rl_contain;
      RelativeLayout container = root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      CustomMediumTextView cancelButton = root.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView messageText = root.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomMediumTextView titleText = root.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvYes;
      CustomMediumTextView yesButton = root.findViewById(id);
      if (yesButton == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View background = root.findViewById(id);
      if (background == null) {
        break missingId;
      }

      // This cast requires the layout's root element to be a FrameLayout; any other type fails
      // here with ClassCastException.
      return new DeleteDialogBinding(
          (FrameLayout) root,
          container,
          cancelButton,
          messageText,
          titleText,
          yesButton,
          background
      );
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
