/*
 * Inflates rv_item_project_page, whose root must be a FrameLayout, and exposes a text view and an
 * androidx RecyclerView from it. The inflate method looks up two ids in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

/** View binding for layout rv_item_project_page.xml */
public final class ProjectPageBinding {

  private final FrameLayout rootView;

  /**
   * CustomRegularTextView found under R.id.ivEmptyProject; the layout must put that class at that
   * id, or the cast fails.
   */
  public final CustomRegularTextView emptyText;

  /**
   * RecyclerView under R.id.rvProject.
   */
  public final RecyclerView projectList;

  private ProjectPageBinding(
      FrameLayout rootView,
      CustomRegularTextView emptyText,
      RecyclerView projectList) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.projectList = projectList;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ProjectPageBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching below needs a non-null parent when
    // requested.
    View root = inflater.inflate(R.layout.rv_item_project_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // If both views are absent, only ivEmptyProject is reported, because it is looked up first.
    missingId: {
      id = R.id.ivEmptyProject;
      CustomRegularTextView emptyText = (CustomRegularTextView) root.findViewById(id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.rvProject;
      RecyclerView projectList = (RecyclerView) root.findViewById(id);
      if (projectList == null) {
        break missingId;
      }

      return new ProjectPageBinding((FrameLayout) root, emptyText, projectList);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
