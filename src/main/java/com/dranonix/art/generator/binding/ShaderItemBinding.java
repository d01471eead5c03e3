/*
 * Inflates rv_item_shader, whose root must be a RelativeLayout, and exposes seven of its views as
 * public fields: a selection container, icons, a cover, a name text and two number texts. The
 * inflate method builds instances: it looks up each view by id in a fixed order and either
 * constructs the binding or throws a NullPointerException naming the first id that is absent.
 * getRoot returns the root cast to RelativeLayout.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;

/** View binding for layout rv_item_shader.xml */
public final class ShaderItemBinding {

  private final RelativeLayout rootView;

  /**
   * FrameLayout under R.id.flSelected.
   */
  public final FrameLayout selectedContainer;

  /**
   * Image view under R.id.ivAdjust; vipIcon below is the one under R.id.ivVip.
   */
  public final ImageView adjustIcon;

  /**
   * Library RoundedImageView under R.id.ivCover.
   */
  public final RoundedImageView cover;

  public final ImageView vipIcon;

  /**
   * Regular custom text view under R.id.tvDebugName.
   */
  public final CustomRegularTextView debugName;

  /**
   * Medium custom text view under R.id.tvNumber; selectNumber is the one under
   * R.id.tvSelectNumber. Both use the same class but have separate ids.
   */
  public final CustomMediumTextView number;

  public final CustomMediumTextView selectNumber;

  private ShaderItemBinding(
      RelativeLayout rootView,
      FrameLayout selectedContainer,
      ImageView adjustIcon,
      RoundedImageView cover,
      ImageView vipIcon,
      CustomRegularTextView debugName,
      CustomMediumTextView number,
      CustomMediumTextView selectNumber) {
    this.rootView = rootView;
    this.selectedContainer = selectedContainer;
    this.adjustIcon = adjustIcon;
    this.cover = cover;
    this.vipIcon = vipIcon;
    this.debugName = debugName;
    this.number = number;
    this.selectNumber = selectNumber;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ShaderItemBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_shader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // Seven lookups run in field order, each storing its id first. For example, a missing tvNumber
    // ends the block before tvSelectNumber is checked, and the message names tvNumber. A view of
    // the wrong class throws ClassCastException at its cast instead.
    missingId: {
      id = R.id.flSelected;
      FrameLayout selectedContainer = (FrameLayout) root.findViewById(id);
      if (selectedContainer == null) {
        break missingId;
      }

      id = R.id.ivAdjust;
      ImageView adjustIcon = (ImageView) root.findViewById(id);
      if (adjustIcon == null) {
        break missingId;
      }

      id = R.id.ivCover;
      RoundedImageView cover = (RoundedImageView) root.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView vipIcon = (ImageView) root.findViewById(id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.tvDebugName;
      CustomRegularTextView debugName = (CustomRegularTextView) root.findViewById(id);
      if (debugName == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      CustomMediumTextView number = (CustomMediumTextView) root.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.tvSelectNumber;
      CustomMediumTextView selectNumber = (CustomMediumTextView) root.findViewById(id);
      if (selectNumber == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a missing child is reported before
      // any problem with the root type.
      return new ShaderItemBinding((RelativeLayout) root, selectedContainer, adjustIcon, cover,
          vipIcon, debugName, number, selectNumber);
    }
    // Converts the kept id into its full resource name for the exception text.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
