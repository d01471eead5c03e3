/*
 * Inflates view_shader_param against a parent and binds its SeekBar and one text view to public
 * final fields. inflate builds the binding only when both IDs resolve and otherwise throws a
 * NullPointerException naming the missing one.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ShaderParamBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar seekBar;

  /**
   * inflate fills this field from R.id.tvName, not from an ID matching the field name.
   */
  @NonNull
  public final CustomRegularTextView value;

  private ShaderParamBinding(@NonNull LinearLayout rootView, @NonNull SeekBar seekBar,
      @NonNull CustomRegularTextView value) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.value = value;
  }

  @NonNull
  public static ShaderParamBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.view_shader_param, parent, false);
    // Attachment happens before the two lookups, so a failure below leaves the root already inside
    // parent.
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    missingId: {
      id = R.id.paramSeekBar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tvName;
      CustomRegularTextView value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ShaderParamBinding((LinearLayout) rootView, seekBar, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
