/*
 * Inflates layout_p5js_edit_panel, whose root must be a RelativeLayout, and exposes one
 * LinearLayout from it. The inflate method looks up R.id.llContain and either builds the binding
 * or throws a NullPointerException naming that id.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;

/** View binding for layout layout_p5js_edit_panel.xml */
public final class P5jsEditPanelBinding {

  private final RelativeLayout rootView;

  /**
   * LinearLayout under R.id.llContain.
   */
  public final LinearLayout container;

  private P5jsEditPanelBinding(RelativeLayout rootView, LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  public static P5jsEditPanelBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params from parent;
    // attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_p5js_edit_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // With a single lookup, the only id a break can report is llContain.
    missingId: {
      id = R.id.llContain;
      LinearLayout container = (LinearLayout) root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      return new P5jsEditPanelBinding((RelativeLayout) root, container);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
