/*
 * Inflates the one-button common dialog layout and collects its container, message text, OK button
 * and background view into final fields. The static inflate method builds the only instances. It
 * checks each id in order and throws, naming the first one that is missing; otherwise it returns
 * the binding, whose getRoot supplies the dialog's content view.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class CommonOneBtnDialogBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout rlContain;

  public final CustomRegularTextView tvMessage;

  public final CustomMediumTextView tvOk;

  public final View viewBg;

  private CommonOneBtnDialogBinding(RelativeLayout rootView,
      RelativeLayout rlContain, CustomRegularTextView tvMessage,
      CustomMediumTextView tvOk, View viewBg) {
    this.rootView = rootView;
    this.rlContain = rlContain;
    this.tvMessage = tvMessage;
    this.tvOk = tvOk;
    this.viewBg = viewBg;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static CommonOneBtnDialogBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root is created detached and without layout params from a parent;
    // whoever shows the dialog supplies those.
    View rootView = inflater.inflate(R.layout.dialog_common_one_btn, null, false);
    int id;
    // A break skips the return; id then still holds the id of the failed lookup, which feeds the
    // error message.
    missingId: {
      id = R.id.rl_contain;
      RelativeLayout rlContain = rootView.findViewById(id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvOk;
      CustomMediumTextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      // The RelativeLayout cast fails with ClassCastException if the layout's root element is
      // another type.
      return new CommonOneBtnDialogBinding((RelativeLayout) rootView, rlContain, tvMessage, tvOk,
          viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
