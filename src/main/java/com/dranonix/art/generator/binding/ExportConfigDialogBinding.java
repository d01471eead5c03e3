/*
 * Inflates the export dialog, which holds PNG, GIF and MP4 type buttons, a resolution slider from
 * the com.jaygoo.widget RangeSeekBar library, and option, save and cancel buttons. Each is exposed
 * as a final public field. inflate checks ten child views in declaration order and throws on the
 * first one it cannot find, so a returned binding never has a null field.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.jaygoo.widget.RangeSeekBar;

public final class ExportConfigDialogBinding {
  private final FrameLayout rootView;

  public final LinearLayout typeContainer;

  /**
   * Looked up by resolutionSeekBar and typed as RangeSeekBar. A different widget class at that ID
   * in the layout fails with ClassCastException at the lookup.
   */
  public final RangeSeekBar resolutionSeekBar;

  public final RelativeLayout container;

  public final CustomMediumTextView cancelButton;

  public final CustomBoldTextView gifButton;

  public final CustomBoldTextView mp4Button;

  public final CustomMediumTextView optionButton;

  public final CustomBoldTextView pngButton;

  public final CustomMediumTextView saveButton;

  public final View background;

  private ExportConfigDialogBinding(
      FrameLayout rootView,
      LinearLayout typeContainer,
      RangeSeekBar resolutionSeekBar,
      RelativeLayout container,
      CustomMediumTextView cancelButton,
      CustomBoldTextView gifButton,
      CustomBoldTextView mp4Button,
      CustomMediumTextView optionButton,
      CustomBoldTextView pngButton,
      CustomMediumTextView saveButton,
      View background
  ) {
    this.rootView = rootView;
    this.typeContainer = typeContainer;
    this.resolutionSeekBar = resolutionSeekBar;
    this.container = container;
    this.cancelButton = cancelButton;
    this.gifButton = gifButton;
    this.mp4Button = mp4Button;
    this.optionButton = optionButton;
    this.pngButton = pngButton;
    this.saveButton = saveButton;
    this.background = background;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ExportConfigDialogBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.dialog_export_config, null, false);
    int id;
    // A null from any lookup breaks to the throw with id still holding that ID. For example, a
    // missing tvOption is reported only after llTypeContainer, resolutionSeekBar, rl_contain,
    // tvCancel, tvGif and tvMp4 have all been found.
    missingId: {
      id = R.id.llTypeContainer;
      LinearLayout typeContainer = root.findViewById(id);
      if (typeContainer == null) {
        break missingId;
      }

      id = R.id.resolutionSeekBar;
      RangeSeekBar resolutionSeekBar = root.findViewById(id);
      if (resolutionSeekBar == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout container = root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      CustomMediumTextView cancelButton = root.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tvGif;
      CustomBoldTextView gifButton = root.findViewById(id);
      if (gifButton == null) {
        break missingId;
      }

      id = R.id.tvMp4;
      CustomBoldTextView mp4Button = root.findViewById(id);
      if (mp4Button == null) {
        break missingId;
      }

      id = R.id.tvOption;
      CustomMediumTextView optionButton = root.findViewById(id);
      if (optionButton == null) {
        break missingId;
      }

      id = R.id.tvPng;
      CustomBoldTextView pngButton = root.findViewById(id);
      if (pngButton == null) {
        break missingId;
      }

      id = R.id.tvSave;
      CustomMediumTextView saveButton = root.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View background = root.findViewById(id);
      if (background == null) {
        break missingId;
      }

      // The root must be a FrameLayout. The argument order must match the constructor exactly,
      // because the gif, mp4 and png buttons share one type, as do the option, save and cancel
      // buttons.
      return new ExportConfigDialogBinding((FrameLayout) root, typeContainer, resolutionSeekBar,
          container, cancelButton, gifButton, mp4Button, optionButton, pngButton, saveButton,
          background);
    }
    // Converts the failed numeric ID to its resource name for the exception text.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
