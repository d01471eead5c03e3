/*
 * Inflates the activity_splash layout, whose FrameLayout root has one required child text view,
 * and returns it wrapped with a typed reference to that child, or throws a NullPointerException
 * naming tvHint if that child is absent.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ActivitySplashBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomRegularTextView hintText;

  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull CustomRegularTextView hintText) {
    this.rootView = rootView;
    this.hintText = hintText;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached; the caller adds the root to the screen.
    View rootView = inflater.inflate(R.layout.activity_splash, null, false);
    // id holds the view currently looked up; it is reported if that view is missing
    int id;
    missingId: {
      id = R.id.tvHint;
      CustomRegularTextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      // Needs the layout's root element to be a FrameLayout, or this cast throws
      // ClassCastException.
      return new ActivitySplashBinding((FrameLayout) rootView, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
