/*
 * Inflates the activity_aidream_loading layout with no parent and exposes nine of its child views
 * as public final fields, with the RelativeLayout root returned by getRoot. The static inflate
 * method is the only way to get an instance: it looks up each child by ID in turn and calls the
 * private constructor only when every lookup succeeds, so no field can be null. If an ID is
 * absent, the method throws a NullPointerException that names the first missing resource in lookup
 * order.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class AidreamLoadingBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final CustomRegularTextView cancelTask;

  @NonNull
  public final RelativeLayout checkLater;

  @NonNull
  public final CustomRegularTextView debug;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final RelativeLayout loadingArea;

  @NonNull
  public final CustomRegularTextView message;

  @NonNull
  public final CustomRegularTextView waitInfo;

  /**
   * Parameter order differs from the lookup order in inflate. Because background, backButton and
   * loading are all ImageView, swapping two of them at the call site still compiles but binds the
   * wrong view.
   */
  private AidreamLoadingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView background,
      @NonNull CustomRegularTextView cancelTask, @NonNull RelativeLayout checkLater,
      @NonNull CustomRegularTextView debug, @NonNull ImageView backButton,
      @NonNull ImageView loading, @NonNull RelativeLayout loadingArea,
      @NonNull CustomRegularTextView message, @NonNull CustomRegularTextView waitInfo) {
    this.rootView = rootView;
    this.background = background;
    this.cancelTask = cancelTask;
    this.checkLater = checkLater;
    this.debug = debug;
    this.backButton = backButton;
    this.loading = loading;
    this.loadingArea = loadingArea;
    this.message = message;
    this.waitInfo = waitInfo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AidreamLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is returned unattached, and no parent turns its layout_
    // attributes into LayoutParams here; attaching it is left to the caller.
    View rootView = inflater.inflate(R.layout.activity_aidream_loading, null, false);
    // Holds the ID of the lookup in progress, so a break out of the labeled block still knows
    // which view failed; if ivLoading is absent, id equals R.id.ivLoading when control reaches the
    // throw.
    int id;
    missingId: {
      id = R.id.ivBg;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rlCheckLater;
      RelativeLayout checkLater = rootView.findViewById(id);
      if (checkLater == null) {
        break missingId;
      }

      id = R.id.rlLoadingArea;
      RelativeLayout loadingArea = rootView.findViewById(id);
      if (loadingArea == null) {
        break missingId;
      }

      id = R.id.tvCancelTask;
      CustomRegularTextView cancelTask = rootView.findViewById(id);
      if (cancelTask == null) {
        break missingId;
      }

      id = R.id.tvDebug;
      CustomRegularTextView debug = rootView.findViewById(id);
      if (debug == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tvWaitInfo;
      CustomRegularTextView waitInfo = rootView.findViewById(id);
      if (waitInfo == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null. The cast requires the layout's root
      // element to be a RelativeLayout and throws ClassCastException otherwise.
      return new AidreamLoadingBinding((RelativeLayout) rootView, background, cancelTask,
          checkLater, debug, backButton, loading, loadingArea, message, waitInfo);
    }
    // getResourceName returns the package:type/entry form, so the message names the entry, such as
    // id/ivLoading, rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
