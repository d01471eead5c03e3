/*
 * Wraps an already-inflated view rather than inflating one. bind looks up the ivShow image inside
 * the given root and throws naming that ID if it is absent.
 */
package com.dranonix.art.generator.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;

public final class ShowImageBinding {
  private final RelativeLayout rootView;

  public final ImageView showImage;

  private ShowImageBinding(RelativeLayout rootView, ImageView showImage) {
    this.rootView = rootView;
    this.showImage = showImage;
  }

  public static ShowImageBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivShow;
      ImageView showImage = rootView.findViewById(id);
      if (showImage == null) {
        break missingId;
      }

      // The view passed to bind must be a RelativeLayout, or this cast throws ClassCastException.
      return new ShowImageBinding((RelativeLayout) rootView, showImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
