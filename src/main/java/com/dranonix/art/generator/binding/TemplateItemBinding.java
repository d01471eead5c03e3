/*
 * Inflates rv_item_template against a parent and binds a placeholder frame, a RoundedImageView
 * cover, a vip image and a debug text view to public final fields, with the RelativeLayout root
 * returned by getRoot. inflate checks all four IDs in order and constructs the binding only when
 * every one exists. Otherwise it throws a NullPointerException naming the first absent ID.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.RoundedImageView;

public final class TemplateItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout placeHolder;

  @NonNull
  public final RoundedImageView cover;

  @NonNull
  public final CustomRegularTextView debugName;

  @NonNull
  public final ImageView vip;

  /**
   * Parameters follow the lookup order (placeHolder, cover, vip, debugName), which differs from
   * the field declaration order, so the call in inflate must keep this sequence.
   */
  private TemplateItemBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout placeHolder,
      @NonNull RoundedImageView cover, @NonNull ImageView vip,
      @NonNull CustomRegularTextView debugName) {
    this.rootView = rootView;
    this.placeHolder = placeHolder;
    this.cover = cover;
    this.vip = vip;
    this.debugName = debugName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Parent is used only to resolve the root's layout_ attributes; adding the view to parent is
    // controlled by attachToParent below.
    View rootView = inflater.inflate(R.layout.rv_item_template, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    missingId: {
      id = R.id.flPlaceHolder;
      FrameLayout placeHolder = rootView.findViewById(id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.ivCover;
      // The element with ivCover must be a RoundedImageView or a subclass, since the lookup result
      // is assigned to that type.
      RoundedImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView vip = rootView.findViewById(id);
      if (vip == null) {
        break missingId;
      }

      id = R.id.tvDebugName;
      CustomRegularTextView debugName = rootView.findViewById(id);
      if (debugName == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; the constructor is reached only after all four
      // lookups return non-null.
      return new TemplateItemBinding((RelativeLayout) rootView, placeHolder, cover, vip, debugName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
