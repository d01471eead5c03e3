/*
 * Inflates a loading dialog with a back image, a loading image and a message, and no buttons or
 * background view. inflate verifies the three children in the order ivBack, ivLoading, tvMessage
 * and throws naming the first that is absent.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class LoadingDialogBinding {
  private final RelativeLayout rootView;

  public final ImageView backImage;

  public final ImageView loadingImage;

  public final CustomRegularTextView messageText;

  private LoadingDialogBinding(
      RelativeLayout rootView,
      ImageView backImage,
      ImageView loadingImage,
      CustomRegularTextView messageText
  ) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.loadingImage = loadingImage;
    this.messageText = messageText;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LoadingDialogBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.dialog_loading, null, false);
    int id;
    // If ivBack is present but ivLoading is not, the second check breaks out with id equal to
    // ivLoading, and the message reports <package>:id/ivLoading.
    missingId: {
      id = R.id.ivBack;
      ImageView backImage = root.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView loadingImage = root.findViewById(id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView messageText = root.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new LoadingDialogBinding((RelativeLayout) root, backImage, loadingImage, messageText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
