/*
 * Inflates the export-settings dialog, which offers PNG, GIF and MP4 type buttons, a time seek bar
 * with its label, and a PNG resolution label. It also keeps typed references to the title, save
 * and cancel buttons, the parameter area, the type container and the background. inflate looks up
 * thirteen child views in a fixed order and builds the binding only when every one is present;
 * otherwise it throws, naming the first absent ID. Every reference is a final field set once in
 * the private constructor, so a binding never changes after inflate returns it.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class ExportCodeConfigDialogBinding {
  /**
   * Private, and exposed only through getRoot. This is the FrameLayout the dialog content is built
   * on.
   */
  private final FrameLayout rootView;

  /**
   * Looked up by the ID llParamArea but typed as RelativeLayout. The layout must therefore declare
   * that ID on a RelativeLayout or a subclass, or the assignment in inflate throws
   * ClassCastException.
   */
  public final RelativeLayout paramArea;

  public final LinearLayout typeContainer;

  public final RelativeLayout container;

  public final SeekBar timeSeekBar;

  public final CustomMediumTextView cancelButton;

  public final CustomBoldTextView gifButton;

  public final CustomBoldTextView mp4Button;

  public final CustomBoldTextView pngButton;

  public final CustomBoldTextView pngResolutionText;

  public final CustomMediumTextView saveButton;

  public final CustomBoldTextView timeText;

  public final CustomMediumTextView titleText;

  public final View background;

  private ExportCodeConfigDialogBinding(
      FrameLayout rootView,
      RelativeLayout paramArea,
      LinearLayout typeContainer,
      RelativeLayout container,
      SeekBar timeSeekBar,
      CustomMediumTextView cancelButton,
      CustomBoldTextView gifButton,
      CustomBoldTextView mp4Button,
      CustomBoldTextView pngButton,
      CustomBoldTextView pngResolutionText,
      CustomMediumTextView saveButton,
      CustomBoldTextView timeText,
      CustomMediumTextView titleText,
      View background
  ) {
    this.rootView = rootView;
    this.paramArea = paramArea;
    this.typeContainer = typeContainer;
    this.container = container;
    this.timeSeekBar = timeSeekBar;
    this.cancelButton = cancelButton;
    this.gifButton = gifButton;
    this.mp4Button = mp4Button;
    this.pngButton = pngButton;
    this.pngResolutionText = pngResolutionText;
    this.saveButton = saveButton;
    this.timeText = timeText;
    this.titleText = titleText;
    this.background = background;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ExportCodeConfigDialogBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, inflate returns the layout's own root element,
    // unattached.
    View root = inflater.inflate(R.layout.dialog_export_code_config, null, false);
    int id;
    // Lookups run in the order below, and the first null breaks to the throw with id still set to
    // the failed ID. For example, if timeSeekbar is absent, the checks for llParamArea,
    // llTypeContainer and rl_contain succeed, the fourth fails, and the message names
    // <package>:id/timeSeekbar. Views later in the order are never checked.
    missingId: {
      id = R.id.llParamArea;
      RelativeLayout paramArea = root.findViewById(id);
      if (paramArea == null) {
        break missingId;
      }

      id = R.id.llTypeContainer;
      LinearLayout typeContainer = root.findViewById(id);
      if (typeContainer == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout container = root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.timeSeekbar;
      SeekBar timeSeekBar = root.findViewById(id);
      if (timeSeekBar == null) {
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

      id = R.id.tvPng;
      CustomBoldTextView pngButton = root.findViewById(id);
      if (pngButton == null) {
        break missingId;
      }

      id = R.id.tvPngResolution;
      CustomBoldTextView pngResolutionText = root.findViewById(id);
      if (pngResolutionText == null) {
        break missingId;
      }

      id = R.id.tvSave;
      CustomMediumTextView saveButton = root.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tvTime;
      CustomBoldTextView timeText = root.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomMediumTextView titleText = root.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View background = root.findViewById(id);
      if (background == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several of them share the type
      // CustomBoldTextView, so a swapped pair would still compile but bind the wrong views. The
      // root must be a FrameLayout, or the cast throws.
      return new ExportCodeConfigDialogBinding((FrameLayout) root, paramArea, typeContainer,
          container, timeSeekBar, cancelButton, gifButton, mp4Button, pngButton, pngResolutionText,
          saveButton, timeText, titleText, background);
    }
    // Turns the numeric ID into its package:type/entry name so the exception message is readable.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
