/*
 * Inflates a notification-permission prompt with an icon, a title area, a message, OK and No
 * buttons, a container and a background, under a RelativeLayout root. inflate checks these seven
 * child views in order. It returns a binding only if all are found and otherwise throws, naming
 * the first missing ID, so callers can use every field without null checks.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class NotifyPermissionDialogBinding {
  private final RelativeLayout rootView;

  public final ImageView iconImage;

  public final RelativeLayout container;

  public final RelativeLayout titleArea;

  public final CustomMediumTextView noButton;

  public final CustomMediumTextView okButton;

  public final CustomMediumTextView messageText;

  public final View background;

  private NotifyPermissionDialogBinding(
      RelativeLayout rootView,
      ImageView iconImage,
      RelativeLayout container,
      RelativeLayout titleArea,
      CustomMediumTextView noButton,
      CustomMediumTextView okButton,
      CustomMediumTextView messageText,
      View background
  ) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.container = container;
    this.titleArea = titleArea;
    this.noButton = noButton;
    this.okButton = okButton;
    this.messageText = messageText;
    this.background = background;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static NotifyPermissionDialogBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.dialog_notify_permission, null, false);
    int id;
    // The first null lookup breaks to the throw, with id still holding the failed ID. For example,
    // if rlTitleArea is missing, the ivIcon and rl_contain checks pass, the third fails, and
    // rlTitleArea is reported.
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

      id = R.id.rlTitleArea;
      RelativeLayout titleArea = root.findViewById(id);
      if (titleArea == null) {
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

      id = R.id.tv_message;
      // Looked up by tv_message and typed as CustomMediumTextView, so the layout must declare that
      // class (or a subclass) under that ID.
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
      // swapping them here would compile but bind the wrong views.
      return new NotifyPermissionDialogBinding((RelativeLayout) root, iconImage, container,
          titleArea, noButton, okButton, messageText, background);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
