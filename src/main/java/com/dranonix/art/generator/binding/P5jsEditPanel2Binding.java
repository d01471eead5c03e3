/*
 * Inflates layout_p5js_edit_panel_2, whose root must be a RelativeLayout, and exposes back and
 * next buttons, an icon, a container, a panel name text and the root itself as public fields. The
 * inflate method checks five ids in a fixed order and throws a NullPointerException naming the
 * first one that is absent. The root is stored twice: in the private rootView and in the public
 * rootLayout.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

/** View binding for layout layout_p5js_edit_panel_2.xml */
public final class P5jsEditPanel2Binding {

  private final RelativeLayout rootView;

  /**
   * Image view under R.id.ivBtnBack; nextButton is under R.id.ivBtnNext and icon under
   * R.id.ivIcon.
   */
  public final ImageView backButton;

  public final ImageView nextButton;

  public final ImageView icon;

  /**
   * RelativeLayout under R.id.rlContain.
   */
  public final RelativeLayout container;

  /**
   * The same object as rootView, so code can reach the root through this public field.
   */
  public final RelativeLayout rootLayout;

  public final CustomRegularTextView panelName;

  private P5jsEditPanel2Binding(
      RelativeLayout rootView,
      ImageView backButton,
      ImageView nextButton,
      ImageView icon,
      RelativeLayout container,
      RelativeLayout rootLayout,
      CustomRegularTextView panelName) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.icon = icon;
    this.container = container;
    this.rootLayout = rootLayout;
    this.panelName = panelName;
  }

  public static P5jsEditPanel2Binding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-specific layout params; a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_p5js_edit_panel_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // Lookups run back, next, icon, container, then panel name; the first null one ends the block
    // with its id kept for the message.
    missingId: {
      id = R.id.ivBtnBack;
      ImageView backButton = (ImageView) root.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivBtnNext;
      ImageView nextButton = (ImageView) root.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView icon = (ImageView) root.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.rlContain;
      RelativeLayout container = (RelativeLayout) root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // Taken from root by a cast, not by an id lookup, so it cannot be null and needs no check;
      // it throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rootLayout = (RelativeLayout) root;

      id = R.id.tvPanelName;
      CustomRegularTextView panelName = (CustomRegularTextView) root.findViewById(id);
      if (panelName == null) {
        break missingId;
      }

      // rootLayout is passed twice, filling both rootView and the public rootLayout field.
      return new P5jsEditPanel2Binding(
          rootLayout, backButton, nextButton, icon, container, rootLayout, panelName);
    }
    // Converts the id kept on break into its resource name for the exception text.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
