/*
 * Inflates the rv_item_home_feature_style layout, whose root must be a FrameLayout, and exposes
 * three of its views as typed public fields. The inflate method builds instances: it looks up
 * ivCover, ivVip and tvDebugName in that order and throws a NullPointerException naming the first
 * one that is absent. The cover field uses the app's own RoundedImageView class, not a library
 * one.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.RoundedImageView;

/** View binding for layout rv_item_home_feature_style.xml */
public final class HomeFeatureStyleBinding {

  /**
   * Returned by getRoot; the same object that inflate produced and cast to FrameLayout.
   */
  private final FrameLayout rootView;

  public final RoundedImageView cover;

  /**
   * View under R.id.ivVip; debugName below is the view under R.id.tvDebugName.
   */
  public final ImageView vipIcon;

  public final CustomRegularTextView debugName;

  private HomeFeatureStyleBinding(
      FrameLayout rootView,
      RoundedImageView cover,
      ImageView vipIcon,
      CustomRegularTextView debugName) {
    this.rootView = rootView;
    this.cover = cover;
    this.vipIcon = vipIcon;
    this.debugName = debugName;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static HomeFeatureStyleBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens below, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_home_feature_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // Lookup order decides the error: if both ivVip and tvDebugName are missing, only ivVip is
    // reported.
    missingId: {
      id = R.id.ivCover;
      RoundedImageView cover = (RoundedImageView) root.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView vipIcon = (ImageView) root.findViewById(id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.tvDebugName;
      CustomRegularTextView debugName = (CustomRegularTextView) root.findViewById(id);
      if (debugName == null) {
        break missingId;
      }

      return new HomeFeatureStyleBinding((FrameLayout) root, cover, vipIcon, debugName);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
