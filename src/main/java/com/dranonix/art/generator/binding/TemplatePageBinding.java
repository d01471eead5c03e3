/*
 * Inflates rv_item_template_page, whose FrameLayout root holds a RecyclerView, and exposes that
 * RecyclerView as rvTemplate and the root through getRoot. inflate builds the binding only if
 * rvTemplate is found; otherwise it throws a NullPointerException naming that ID.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;

public final class TemplatePageBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvTemplate;

  private TemplatePageBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvTemplate) {
    this.rootView = rootView;
    this.rvTemplate = rvTemplate;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplatePageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Parent resolves the root's LayoutParams without attaching; addView below attaches only when
    // asked, and does so before the lookup.
    View rootView = inflater.inflate(R.layout.rv_item_template_page, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    missingId: {
      id = R.id.rvTemplate;
      RecyclerView rvTemplate = rootView.findViewById(id);
      if (rvTemplate == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout, or it throws
      // ClassCastException.
      return new TemplatePageBinding((FrameLayout) rootView, rvTemplate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
