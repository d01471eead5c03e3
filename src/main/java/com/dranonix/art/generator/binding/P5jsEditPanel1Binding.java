/*
 * Inflates the layout_p5js_edit_panel_1 layout, whose root must be a RelativeLayout, and exposes
 * five of its views as public fields: an icon, a Lottie animation view, a container, a vertical
 * range seek bar and a panel name text. The inflate method creates instances: it finds each view
 * by id in a fixed order and throws a NullPointerException naming the first id that is absent. The
 * root reference is held privately and set only by the constructor.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.jaygoo.widget.VerticalRangeSeekBar;

/** View binding for layout layout_p5js_edit_panel_1.xml */
public final class P5jsEditPanel1Binding {

  private final RelativeLayout rootView;

  /**
   * View under R.id.ivIcon; lottieIcon comes from R.id.lottieIcon.
   */
  public final ImageView icon;

  public final LottieAnimationView lottieIcon;

  /**
   * RelativeLayout under R.id.rlContain.
   */
  public final RelativeLayout container;

  /**
   * Range seek bar under R.id.rsbSeekBar, typed as the library's vertical variant.
   */
  public final VerticalRangeSeekBar seekBar;

  /**
   * Text view under R.id.tvPanelName.
   */
  public final CustomRegularTextView panelName;

  private P5jsEditPanel1Binding(
      RelativeLayout rootView,
      ImageView icon,
      LottieAnimationView lottieIcon,
      RelativeLayout container,
      VerticalRangeSeekBar seekBar,
      CustomRegularTextView panelName) {
    this.rootView = rootView;
    this.icon = icon;
    this.lottieIcon = lottieIcon;
    this.container = container;
    this.seekBar = seekBar;
    this.panelName = panelName;
  }

  public static P5jsEditPanel1Binding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; a true
    // attachToParent requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_p5js_edit_panel_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // Five lookups run in order, and the first null one ends the block with its id kept. For
    // example, a missing rlContain stops the search before rsbSeekBar is checked. A view of the
    // wrong type throws ClassCastException at its cast instead.
    missingId: {
      id = R.id.ivIcon;
      ImageView icon = (ImageView) root.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.lottieIcon;
      LottieAnimationView lottieIcon = (LottieAnimationView) root.findViewById(id);
      if (lottieIcon == null) {
        break missingId;
      }

      id = R.id.rlContain;
      RelativeLayout container = (RelativeLayout) root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.rsbSeekBar;
      VerticalRangeSeekBar seekBar = (VerticalRangeSeekBar) root.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tvPanelName;
      CustomRegularTextView panelName = (CustomRegularTextView) root.findViewById(id);
      if (panelName == null) {
        break missingId;
      }

      return new P5jsEditPanel1Binding(
          (RelativeLayout) root, icon, lottieIcon, container, seekBar, panelName);
    }
    // getResourceName gives the readable id name used in the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
