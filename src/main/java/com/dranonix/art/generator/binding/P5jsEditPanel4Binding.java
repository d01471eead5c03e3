/*
 * Inflates layout_p5js_edit_panel_4, whose root must be a RelativeLayout, and exposes nine of its
 * views as public fields: back and next buttons, an icon container, a content container, an edit
 * button, a panel name text and three color views. The inflate method is the only constructor
 * path: it finds each view by id in a fixed order and throws a NullPointerException naming the
 * first id that is absent. The root reference stays private and is set only by the constructor.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/** View binding for layout layout_p5js_edit_panel_4.xml */
public final class P5jsEditPanel4Binding {

  private final RelativeLayout rootView;

  public final ImageView backButton;

  public final ImageView nextButton;

  /**
   * Typed as a RelativeLayout even though it is found under R.id.ivIcon, so the layout must put a
   * RelativeLayout there or the cast in inflate fails.
   */
  public final RelativeLayout icon;

  /**
   * RelativeLayout under R.id.rlContain.
   */
  public final RelativeLayout container;

  /**
   * Medium-weight custom text view under R.id.tvBtnEdit; panelName is the regular one under
   * R.id.tvPanelName.
   */
  public final CustomMediumTextView editButton;

  public final CustomRegularTextView panelName;

  /**
   * Plain View under R.id.viewColor1, with color2 and color3 under viewColor2 and viewColor3. With
   * no cast, any view type at these ids is accepted.
   */
  public final View color1;

  public final View color2;

  public final View color3;

  private P5jsEditPanel4Binding(
      RelativeLayout rootView,
      ImageView backButton,
      ImageView nextButton,
      RelativeLayout icon,
      RelativeLayout container,
      CustomMediumTextView editButton,
      CustomRegularTextView panelName,
      View color1,
      View color2,
      View color3) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.icon = icon;
    this.container = container;
    this.editButton = editButton;
    this.panelName = panelName;
    this.color1 = color1;
    this.color2 = color2;
    this.color3 = color3;
  }

  public static P5jsEditPanel4Binding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_p5js_edit_panel_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // Nine lookups run in order, and each stores its id first. For example, if viewColor2 and
    // viewColor3 are both absent, the block breaks at viewColor2 and only that id is reported. A
    // typed view of the wrong class throws ClassCastException at its cast instead.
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
      RelativeLayout icon = (RelativeLayout) root.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.rlContain;
      RelativeLayout container = (RelativeLayout) root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tvBtnEdit;
      CustomMediumTextView editButton = (CustomMediumTextView) root.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.tvPanelName;
      CustomRegularTextView panelName = (CustomRegularTextView) root.findViewById(id);
      if (panelName == null) {
        break missingId;
      }

      id = R.id.viewColor1;
      // No cast here, so only a null result can fail this step.
      View color1 = root.findViewById(id);
      if (color1 == null) {
        break missingId;
      }

      id = R.id.viewColor2;
      View color2 = root.findViewById(id);
      if (color2 == null) {
        break missingId;
      }

      id = R.id.viewColor3;
      View color3 = root.findViewById(id);
      if (color3 == null) {
        break missingId;
      }

      // The root cast happens only after every lookup succeeds, so a missing child is reported
      // before any problem with the root type.
      return new P5jsEditPanel4Binding(
          (RelativeLayout) root, backButton, nextButton, icon, container, editButton, panelName,
          color1, color2, color3);
    }
    // Turns the kept id into its full resource name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
