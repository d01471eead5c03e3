/*
 * Inflates view_home_history_page against a parent and exposes five of its child views, a top bar,
 * three text labels and a ViewPager2, as public final fields. inflate finds each child by ID and
 * constructs the binding only once all five are found. A missing ID ends in a NullPointerException
 * that names it.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class HomeHistoryPageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomRegularTextView abstractText;

  @NonNull
  public final CustomRegularTextView dream;

  @NonNull
  public final CustomRegularTextView generative;

  @NonNull
  public final ViewPager2 project;

  @NonNull
  public final LinearLayout topBar;

  /**
   * abstractText, dream and generative share one type and are adjacent, so their argument order
   * must match the lookups in inflate or the labels bind crosswise without a compile error.
   */
  private HomeHistoryPageBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomRegularTextView abstractText, @NonNull CustomRegularTextView dream,
      @NonNull CustomRegularTextView generative, @NonNull ViewPager2 project,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.abstractText = abstractText;
    this.dream = dream;
    this.generative = generative;
    this.project = project;
    this.topBar = topBar;
  }

  @NonNull
  public static HomeHistoryPageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.view_home_history_page, parent, false);
    // Attaching happens before the lookups, so a missing ID throws after the root has already been
    // added to parent.
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to that lookup, which
    // skips construction and falls through to the throw.
    missingId: {
      id = R.id.rlTopBar;
      LinearLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvAbstract;
      CustomRegularTextView abstractText = rootView.findViewById(id);
      if (abstractText == null) {
        break missingId;
      }

      id = R.id.tvDream;
      CustomRegularTextView dream = rootView.findViewById(id);
      if (dream == null) {
        break missingId;
      }

      id = R.id.tvGenerative;
      CustomRegularTextView generative = rootView.findViewById(id);
      if (generative == null) {
        break missingId;
      }

      id = R.id.vpProject;
      ViewPager2 project = rootView.findViewById(id);
      if (project == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root element; any other root type throws
      // ClassCastException here.
      return new HomeHistoryPageBinding((RelativeLayout) rootView, abstractText, dream, generative,
          project, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
