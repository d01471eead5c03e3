/*
 * Inflates activity_guide and looks up its two container views. If either is absent it fails at
 * once with the missing view's resource name, so callers only ever get non-null fields.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;

/**
 * Binding for activity_guide (GuideActivity): the particle layer under the video layer.
 */
public final class GuideBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout particleContainer;

  @NonNull
  public final FrameLayout videoContainer;

  private GuideBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout particleContainer,
      @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.particleContainer = particleContainer;
    this.videoContainer = videoContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the caller must attach getRoot() itself.
    View rootView = inflater.inflate(R.layout.activity_guide, null, false);
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that was not found.
    missingId: {
      id = R.id.particleContainer;
      FrameLayout particleContainer = rootView.findViewById(id);
      if (particleContainer == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a FrameLayout.
      return new GuideBinding((FrameLayout) rootView, particleContainer, videoContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
