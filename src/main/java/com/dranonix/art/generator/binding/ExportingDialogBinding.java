/*
 * Inflates the in-progress export dialog and exposes its loading image, message text, cancel
 * button, container and background. Unlike the config dialogs, its root is a RelativeLayout, so
 * getRoot returns that type. inflate builds the binding only when all five child views exist, and
 * otherwise throws naming the first one missing.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class ExportingDialogBinding {
  private final RelativeLayout rootView;

  public final ImageView loadingImage;

  public final RelativeLayout container;

  public final CustomMediumTextView cancelButton;

  public final CustomMediumTextView messageText;

  public final View background;

  private ExportingDialogBinding(
      RelativeLayout rootView,
      ImageView loadingImage,
      RelativeLayout container,
      CustomMediumTextView cancelButton,
      CustomMediumTextView messageText,
      View background
  ) {
    this.rootView = rootView;
    this.loadingImage = loadingImage;
    this.container = container;
    this.cancelButton = cancelButton;
    this.messageText = messageText;
    this.background = background;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ExportingDialogBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.dialog_exporting, null, false);
    int id;
    // ivLoading is checked first. If it is absent, the block exits at once and the exception names
    // <package>:id/ivLoading without trying the remaining four IDs.
    missingId: {
      id = R.id.ivLoading;
      ImageView loadingImage = root.findViewById(id);
      if (loadingImage == null) {
        break missingId;
      }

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
      CustomMediumTextView messageText = root.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View background = root.findViewById(id);
      if (background == null) {
        break missingId;
      }

      // The layout's root element must be a RelativeLayout, or this cast throws
      // ClassCastException.
      return new ExportingDialogBinding((RelativeLayout) root, loadingImage, container, cancelButton,
          messageText, background);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
