/*
 * Inflates a tip dialog made of a tips label, a message, an OK button, a container and a
 * background, all under a RelativeLayout root. inflate verifies the five child views in a fixed
 * order and returns the binding only if each is found; otherwise it throws naming the first
 * missing ID.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class GenerativeTipDialogBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout container;

  public final CustomRegularTextView messageText;

  public final CustomMediumTextView okButton;

  public final CustomMediumTextView tipsText;

  public final View background;

  private GenerativeTipDialogBinding(
      RelativeLayout rootView,
      RelativeLayout container,
      CustomRegularTextView messageText,
      CustomMediumTextView okButton,
      CustomMediumTextView tipsText,
      View background
  ) {
    this.rootView = rootView;
    this.container = container;
    this.messageText = messageText;
    this.okButton = okButton;
    this.tipsText = tipsText;
    this.background = background;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static GenerativeTipDialogBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.dialog_generative_tip, null, false);
    int id;
    // Any null lookup breaks to the throw below with id left at the failing ID, so the message
    // names exactly one view, the first absent in this order.
    missingId: {
      id = R.id.rl_contain;
      RelativeLayout container = root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The lookup uses tv_message, not tvMessage, so the layout must declare the message view
      // under that exact ID.
      id = R.id.tv_message;
      CustomRegularTextView messageText = root.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvOk;
      CustomMediumTextView okButton = root.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.tvTips;
      CustomMediumTextView tipsText = root.findViewById(id);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View background = root.findViewById(id);
      if (background == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws. Argument order matters because
      // okButton and tipsText share one type.
      return new GenerativeTipDialogBinding((RelativeLayout) root, container, messageText, okButton,
          tipsText, background);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
