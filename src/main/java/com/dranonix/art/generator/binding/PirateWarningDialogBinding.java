/*
 * Inflates a warning dialog whose only referenced child is a close button. inflate throws naming
 * tvClose if the layout lacks it; otherwise it returns the binding with a RelativeLayout root.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class PirateWarningDialogBinding {
  private final RelativeLayout rootView;

  public final CustomMediumTextView closeButton;

  private PirateWarningDialogBinding(RelativeLayout rootView, CustomMediumTextView closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PirateWarningDialogBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.dialog_pirate_warning, null, false);
    int id;
    missingId: {
      id = R.id.tvClose;
      CustomMediumTextView closeButton = root.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // The layout's root element must be a RelativeLayout, or this cast throws
      // ClassCastException.
      return new PirateWarningDialogBinding((RelativeLayout) root, closeButton);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
