/*
 * Inflates a reward prompt with an icon, a count label, a message, OK and No buttons, a container
 * and a background. inflate checks the seven child views in a fixed order, returns a binding only
 * when all are found, and otherwise throws naming the first missing ID. The fields are final and
 * set once, so the same view instances are used for the binding's whole life.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class RewardAdDialogBinding {
  private final RelativeLayout rootView;

  public final ImageView iconImage;

  public final RelativeLayout container;

  public final CustomMediumTextView noButton;

  public final CustomMediumTextView okButton;

  /**
   * The only bold text view in this dialog, found by the ID tvCount.
   */
  public final CustomBoldTextView countText;

  public final CustomMediumTextView messageText;

  public final View background;

  private RewardAdDialogBinding(
      RelativeLayout rootView,
      ImageView iconImage,
      RelativeLayout container,
      CustomMediumTextView noButton,
      CustomMediumTextView okButton,
      CustomBoldTextView countText,
      CustomMediumTextView messageText,
      View background
  ) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.container = container;
    this.noButton = noButton;
    this.okButton = okButton;
    this.countText = countText;
    this.messageText = messageText;
    this.background = background;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static RewardAdDialogBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.dialog_reward_ad, null, false);
    int id;
    // Any null breaks to the throw with id still set. For example, a layout missing tvCount passes
    // the first four checks and reports <package>:id/tvCount, without checking tv_message or
    // view_bg.
    missingId: {
      id = R.id.ivIcon;
      ImageView iconImage = root.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout container = root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tvBtnNo;
      CustomMediumTextView noButton = root.findViewById(id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomMediumTextView okButton = root.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.tvCount;
      CustomBoldTextView countText = root.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView messageText = root.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View background = root.findViewById(id);
      if (background == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. noButton, okButton and messageText share one type, so
      // their argument positions must match the constructor exactly.
      return new RewardAdDialogBinding((RelativeLayout) root, iconImage, container, noButton,
          okButton, countText, messageText, background);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
