/*
 * Inflates the two-button common dialog layout and holds its message container, outer container,
 * cancel and done buttons, message text and background view in final fields. inflate is the only
 * factory. It resolves the six ids in a fixed order and returns a binding only when all are found.
 * Otherwise it throws with the resource name of the first absent one. getRoot gives the
 * RelativeLayout to install as the dialog content.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class CommonTwoBtnDialogBinding {
  private final RelativeLayout rootView;

  public final LinearLayout llMessage;

  public final RelativeLayout rlContain;

  public final CustomMediumTextView tvBtnCancel;

  public final CustomMediumTextView tvBtnDone;

  public final CustomMediumTextView tvMessage;

  public final View viewBg;

  private CommonTwoBtnDialogBinding(RelativeLayout rootView,
      LinearLayout llMessage, RelativeLayout rlContain,
      CustomMediumTextView tvBtnCancel, CustomMediumTextView tvBtnDone,
      CustomMediumTextView tvMessage, View viewBg) {
    this.rootView = rootView;
    this.llMessage = llMessage;
    this.rlContain = rlContain;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnDone = tvBtnDone;
    this.tvMessage = tvMessage;
    this.viewBg = viewBg;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static CommonTwoBtnDialogBinding inflate(LayoutInflater inflater) {
    // A null parent means the root is inflated unattached and gets no layout params derived from a
    // parent.
    View rootView = inflater.inflate(R.layout.dialog_common_two_btn, null, false);
    int id;
    // Each id is written before its lookup, so a break leaves id at the first missing view; for
    // example, a layout lacking tv_btn_done fails there even if tv_message is also absent.
    missingId: {
      id = R.id.ll_message;
      LinearLayout llMessage = rootView.findViewById(id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = rootView.findViewById(id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tv_btn_cancel;
      CustomMediumTextView tvBtnCancel = rootView.findViewById(id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_btn_done;
      CustomMediumTextView tvBtnDone = rootView.findViewById(id);
      if (tvBtnDone == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      // The RelativeLayout cast fails with ClassCastException if the layout's root element is
      // another type.
      return new CommonTwoBtnDialogBinding((RelativeLayout) rootView, llMessage, rlContain,
          tvBtnCancel, tvBtnDone, tvMessage, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
