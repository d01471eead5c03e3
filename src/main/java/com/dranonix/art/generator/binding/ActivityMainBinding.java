/*
 * Inflates the activity_main layout and exposes its root plus eight views, including a ViewPager
 * and three ImageViews. inflate looks up each required ID in a fixed order and throws on the first
 * one missing, reporting its resource name. The root itself becomes rlRoot without any lookup.
 * getRoot returns the unattached tree for the caller to attach.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ActivityMainBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final ImageView ivBtnCreate;

  @NonNull
  public final ImageView ivBtnHistory;

  @NonNull
  public final ImageView ivBtnMain;

  @NonNull
  public final RelativeLayout rlDebugArea;

  /**
   * Refers to the same object as rootView, not a separate child, so changes made through either
   * reference act on the whole inflated tree.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final CustomRegularTextView tvDebug;

  /**
   * The androidx.viewpager ViewPager, not ViewPager2; the element with ID viewPager must be
   * compatible with that class.
   */
  @NonNull
  public final ViewPager viewPager;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flLoading,
      @NonNull ImageView ivBtnCreate, @NonNull ImageView ivBtnHistory,
      @NonNull ImageView ivBtnMain, @NonNull RelativeLayout rlDebugArea,
      @NonNull RelativeLayout rlRoot, @NonNull CustomRegularTextView tvDebug,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.flLoading = flLoading;
    this.ivBtnCreate = ivBtnCreate;
    this.ivBtnHistory = ivBtnHistory;
    this.ivBtnMain = ivBtnMain;
    this.rlDebugArea = rlDebugArea;
    this.rlRoot = rlRoot;
    this.tvDebug = tvDebug;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_main, null, false);
    int id;
    missingId: {
      id = R.id.flLoading;
      FrameLayout flLoading = rootView.findViewById(id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.ivBtnCreate;
      ImageView ivBtnCreate = rootView.findViewById(id);
      if (ivBtnCreate == null) {
        break missingId;
      }

      id = R.id.ivBtnHistory;
      ImageView ivBtnHistory = rootView.findViewById(id);
      if (ivBtnHistory == null) {
        break missingId;
      }

      id = R.id.ivBtnMain;
      ImageView ivBtnMain = rootView.findViewById(id);
      if (ivBtnMain == null) {
        break missingId;
      }

      id = R.id.rlDebugArea;
      RelativeLayout rlDebugArea = rootView.findViewById(id);
      if (rlDebugArea == null) {
        break missingId;
      }

      // rlRoot needs no findViewById or null check because it is the inflated root itself; the
      // cast throws ClassCastException if the top element is not a RelativeLayout, before the
      // remaining lookups run.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.tvDebug;
      CustomRegularTextView tvDebug = rootView.findViewById(id);
      if (tvDebug == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as rlRoot, so getRoot() and rlRoot
      // return the same instance.
      return new ActivityMainBinding((RelativeLayout) rootView, flLoading, ivBtnCreate,
          ivBtnHistory, ivBtnMain, rlDebugArea, rlRoot, tvDebug, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
