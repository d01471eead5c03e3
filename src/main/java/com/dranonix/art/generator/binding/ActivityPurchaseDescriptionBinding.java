/*
 * Inflates the activity_purchase_description layout and keeps its root LinearLayout with two
 * required views, an ImageView and a text view. inflate throws with the name of the first missing
 * ID and otherwise builds the binding. getRoot returns the unattached root.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ActivityPurchaseDescriptionBinding {
  /**
   * Unlike the other bindings in this package, the root here is a LinearLayout, so getRoot returns
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final CustomRegularTextView tvDesMessage4;

  private ActivityPurchaseDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack, @NonNull CustomRegularTextView tvDesMessage4) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvDesMessage4 = tvDesMessage4;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_purchase_description, null, false);
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvDesMessage4;
      CustomRegularTextView tvDesMessage4 = rootView.findViewById(id);
      if (tvDesMessage4 == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other top element in the layout throws
      // ClassCastException here.
      return new ActivityPurchaseDescriptionBinding((LinearLayout) rootView, ivBack,
          tvDesMessage4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
