/*
 * Inflates the color picker dialog layout and binds twenty-three of its child views to final
 * fields: the hue circle, four ColorSeekBar sliders, close and done icons, tab and container
 * layouts, and the text views for labels and numbers. The static inflate method is the only path
 * to an instance. It optionally attaches the root to a parent, then checks every id in a fixed
 * order. It either returns a complete binding or throws for the first absent view. Callers then
 * use getRoot as the dialog content and work with the public fields directly.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.colorPicker.CircleHueView;
import com.dranonix.art.generator.view.colorPicker.ColorSeekBar;

public final class ColorPickerDialogBinding {
  /**
   * FrameLayout returned by getRoot; every public field below is found inside it.
   */
  private final FrameLayout rootView;

  public final LinearLayout containerView;

  public final CircleHueView hueView;

  public final ImageView ivClose;

  public final ImageView ivDone;

  public final LinearLayout llContain;

  public final LinearLayout rgColorType;

  public final ColorSeekBar sbColor1;

  public final ColorSeekBar sbColor2;

  public final ColorSeekBar sbColor3;

  public final ColorSeekBar sbV;

  public final RelativeLayout style1Bottom;

  public final RelativeLayout style2Bottom;

  public final LinearLayout tabColorPanel;

  public final TextView tvAdd;

  public final CustomRegularTextView tvColor1;

  public final CustomRegularTextView tvColor2;

  public final CustomRegularTextView tvColor3;

  public final CustomRegularTextView tvColorStr;

  public final CustomRegularTextView tvHSL;

  public final CustomRegularTextView tvNum1;

  public final CustomRegularTextView tvNum2;

  public final CustomRegularTextView tvNum3;

  public final CustomRegularTextView tvRGB;

  /**
   * Private so that instances come only from inflate, which checks every argument for null before
   * calling it.
   */
  private ColorPickerDialogBinding(FrameLayout rootView,
      LinearLayout containerView, CircleHueView hueView,
      ImageView ivClose, ImageView ivDone, LinearLayout llContain,
      LinearLayout rgColorType, ColorSeekBar sbColor1,
      ColorSeekBar sbColor2, ColorSeekBar sbColor3, ColorSeekBar sbV,
      RelativeLayout style1Bottom, RelativeLayout style2Bottom,
      LinearLayout tabColorPanel, TextView tvAdd,
      CustomRegularTextView tvColor1, CustomRegularTextView tvColor2,
      CustomRegularTextView tvColor3, CustomRegularTextView tvColorStr,
      CustomRegularTextView tvHSL, CustomRegularTextView tvNum1,
      CustomRegularTextView tvNum2, CustomRegularTextView tvNum3,
      CustomRegularTextView tvRGB) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.hueView = hueView;
    this.ivClose = ivClose;
    this.ivDone = ivDone;
    this.llContain = llContain;
    this.rgColorType = rgColorType;
    this.sbColor1 = sbColor1;
    this.sbColor2 = sbColor2;
    this.sbColor3 = sbColor3;
    this.sbV = sbV;
    this.style1Bottom = style1Bottom;
    this.style2Bottom = style2Bottom;
    this.tabColorPanel = tabColorPanel;
    this.tvAdd = tvAdd;
    this.tvColor1 = tvColor1;
    this.tvColor2 = tvColor2;
    this.tvColor3 = tvColor3;
    this.tvColorStr = tvColorStr;
    this.tvHSL = tvHSL;
    this.tvNum1 = tvNum1;
    this.tvNum2 = tvNum2;
    this.tvNum3 = tvNum3;
    this.tvRGB = tvRGB;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; when it is true, parent.addView is
   * called on it.
   */
  public static ColorPickerDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build the root's layout
    // params from parent without adding the view; attaching is then done separately below.
    View rootView = inflater.inflate(R.layout.dialog_color_picker, parent, false);
    // The view is added before any lookup, so if a required id is missing, the exception is thrown
    // with the root already inside parent.
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // The labeled block is a single exit for failures: any null lookup breaks out past the return,
    // and because id is assigned before each findViewById, it still holds the id of the first
    // missing view.
    missingId: {
      // Lookups run in this fixed order; for example, if both sbV and tvRGB were absent, the error
      // would name sbV because it is checked first.
      id = R.id.containerView;
      LinearLayout containerView = rootView.findViewById(id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.hueView;
      CircleHueView hueView = rootView.findViewById(id);
      if (hueView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = rootView.findViewById(id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.llContain;
      LinearLayout llContain = rootView.findViewById(id);
      if (llContain == null) {
        break missingId;
      }

      // The result is assigned to a LinearLayout, so the element with this id must be a
      // LinearLayout or a subclass, or the assignment fails at runtime with ClassCastException.
      id = R.id.rg_color_type;
      LinearLayout rgColorType = rootView.findViewById(id);
      if (rgColorType == null) {
        break missingId;
      }

      id = R.id.sb_color_1;
      ColorSeekBar sbColor1 = rootView.findViewById(id);
      if (sbColor1 == null) {
        break missingId;
      }

      id = R.id.sb_color_2;
      ColorSeekBar sbColor2 = rootView.findViewById(id);
      if (sbColor2 == null) {
        break missingId;
      }

      id = R.id.sb_color_3;
      ColorSeekBar sbColor3 = rootView.findViewById(id);
      if (sbColor3 == null) {
        break missingId;
      }

      id = R.id.sbV;
      ColorSeekBar sbV = rootView.findViewById(id);
      if (sbV == null) {
        break missingId;
      }

      id = R.id.style1_bottom;
      RelativeLayout style1Bottom = rootView.findViewById(id);
      if (style1Bottom == null) {
        break missingId;
      }

      id = R.id.style2_bottom;
      RelativeLayout style2Bottom = rootView.findViewById(id);
      if (style2Bottom == null) {
        break missingId;
      }

      id = R.id.tab_color_panel;
      LinearLayout tabColorPanel = rootView.findViewById(id);
      if (tabColorPanel == null) {
        break missingId;
      }

      id = R.id.tvAdd;
      TextView tvAdd = rootView.findViewById(id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_color_1;
      CustomRegularTextView tvColor1 = rootView.findViewById(id);
      if (tvColor1 == null) {
        break missingId;
      }

      id = R.id.tv_color_2;
      CustomRegularTextView tvColor2 = rootView.findViewById(id);
      if (tvColor2 == null) {
        break missingId;
      }

      id = R.id.tv_color_3;
      CustomRegularTextView tvColor3 = rootView.findViewById(id);
      if (tvColor3 == null) {
        break missingId;
      }

      id = R.id.tvColorStr;
      CustomRegularTextView tvColorStr = rootView.findViewById(id);
      if (tvColorStr == null) {
        break missingId;
      }

      id = R.id.tvHSL;
      CustomRegularTextView tvHSL = rootView.findViewById(id);
      if (tvHSL == null) {
        break missingId;
      }

      id = R.id.tv_num_1;
      CustomRegularTextView tvNum1 = rootView.findViewById(id);
      if (tvNum1 == null) {
        break missingId;
      }

      id = R.id.tv_num_2;
      CustomRegularTextView tvNum2 = rootView.findViewById(id);
      if (tvNum2 == null) {
        break missingId;
      }

      id = R.id.tv_num_3;
      CustomRegularTextView tvNum3 = rootView.findViewById(id);
      if (tvNum3 == null) {
        break missingId;
      }

      id = R.id.tvRGB;
      CustomRegularTextView tvRGB = rootView.findViewById(id);
      if (tvRGB == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; the FrameLayout cast requires the
      // layout's root element to be a FrameLayout or a subclass.
      return new ColorPickerDialogBinding((FrameLayout) rootView, containerView, hueView, ivClose,
          ivDone, llContain, rgColorType, sbColor1, sbColor2, sbColor3, sbV, style1Bottom,
          style2Bottom, tabColorPanel, tvAdd, tvColor1, tvColor2, tvColor3, tvColorStr, tvHSL,
          tvNum1, tvNum2, tvNum3, tvRGB);
    }
    // getResourceName yields "package:type/entry", so the message reads like "Missing required
    // view with ID: com.dranonix.art.generator:id/sbV".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
