/*
 * Inflates the activity_project layout and keeps its root plus five required views, among them a
 * ViewPager2 and two text views. inflate checks each ID in order and throws with the resource name
 * of the first missing view. Otherwise it builds the binding through the private constructor, and
 * getRoot returns the unattached RelativeLayout.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ActivityProjectBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as LinearLayout, so the element with ID rlTopBar must be a LinearLayout or a subclass,
   * or inflate throws ClassCastException when assigning it.
   */
  @NonNull
  public final LinearLayout rlTopBar;

  @NonNull
  public final CustomRegularTextView tvAI;

  @NonNull
  public final CustomRegularTextView tvCustom;

  /**
   * A ViewPager2 from androidx.viewpager2; the element with ID vpProject must match that class.
   */
  @NonNull
  public final ViewPager2 vpProject;

  private ActivityProjectBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout rlTopBar, @NonNull CustomRegularTextView tvAI,
      @NonNull CustomRegularTextView tvCustom, @NonNull ViewPager2 vpProject) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlTopBar = rlTopBar;
    this.tvAI = tvAI;
    this.tvCustom = tvCustom;
    this.vpProject = vpProject;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_project, null, false);
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      LinearLayout rlTopBar = rootView.findViewById(id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.tvAI;
      CustomRegularTextView tvAI = rootView.findViewById(id);
      if (tvAI == null) {
        break missingId;
      }

      id = R.id.tvCustom;
      CustomRegularTextView tvCustom = rootView.findViewById(id);
      if (tvCustom == null) {
        break missingId;
      }

      id = R.id.vpProject;
      ViewPager2 vpProject = rootView.findViewById(id);
      if (vpProject == null) {
        break missingId;
      }

      // Reached only once all five lookups have returned non-null views; the root cast assumes a
      // RelativeLayout top element.
      return new ActivityProjectBinding((RelativeLayout) rootView, ivBack, rlTopBar, tvAI, tvCustom,
          vpProject);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
