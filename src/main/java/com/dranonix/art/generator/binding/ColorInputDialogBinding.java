/*
 * Inflates the color input dialog layout and resolves six child views by id into final fields, so
 * callers can reach them without repeated lookups. The static inflate method is the only way to
 * build an instance, because the constructor is private. It either returns a fully populated
 * binding or throws, naming the first view it could not find. getRoot hands back the inflated
 * RelativeLayout for use as the dialog content.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class ColorInputDialogBinding {
  /**
   * Exposed only through getRoot; each public field below is a descendant of this view.
   */
  private final RelativeLayout rootView;

  public final EditText editText;

  public final RelativeLayout rlContain;

  public final RelativeLayout rlEditInput;

  public final CustomMediumTextView tvMessage;

  public final CustomMediumTextView tvOk;

  public final View viewBg;

  private ColorInputDialogBinding(RelativeLayout rootView, EditText editText,
      RelativeLayout rlContain, RelativeLayout rlEditInput,
      CustomMediumTextView tvMessage, CustomMediumTextView tvOk,
      View viewBg) {
    this.rootView = rootView;
    this.editText = editText;
    this.rlContain = rlContain;
    this.rlEditInput = rlEditInput;
    this.tvMessage = tvMessage;
    this.tvOk = tvOk;
    this.viewBg = viewBg;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ColorInputDialogBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout attributes from the XML are not turned into layout
    // params and nothing is attached, so the caller must add or set the view itself.
    View rootView = inflater.inflate(R.layout.dialog_color_input, null, false);
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first view that
    // came back null, and the code after the block reports that id.
    missingId: {
      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = rootView.findViewById(id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rlEditInput;
      RelativeLayout rlEditInput = rootView.findViewById(id);
      if (rlEditInput == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomMediumTextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvOk;
      CustomMediumTextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a RelativeLayout.
      return new ColorInputDialogBinding((RelativeLayout) rootView, editText, rlContain,
          rlEditInput, tvMessage, tvOk, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
