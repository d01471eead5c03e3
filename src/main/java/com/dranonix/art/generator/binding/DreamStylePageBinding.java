/*
 * Inflates the rv_item_dream_style_page layout and keeps typed references to its four id-bearing
 * views, so callers do no lookups of their own. The static inflate method is the only way to get
 * an instance: it inflates, optionally attaches, then looks up each view in a fixed order and
 * either builds the binding or throws naming the first id it could not find. The layout root must
 * be a LinearLayout, because inflate casts it to one.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;

/** View binding for layout rv_item_dream_style_page.xml */
public final class DreamStylePageBinding {

  /**
   * Root of the inflated tree, returned by getRoot; callers place or read the whole item through
   * it.
   */
  private final LinearLayout rootView;

  /**
   * View found under R.id.flContainer; emptyContainer below comes from R.id.flEmpty, cover from
   * R.id.ivCover and prompt from R.id.tvPrompt.
   */
  public final FrameLayout container;

  public final FrameLayout emptyContainer;

  public final RoundedImageView cover;

  public final CustomRegularTextView prompt;

  /**
   * Private, so every instance comes from inflate, which passes only views it has already checked
   * for null.
   */
  private DreamStylePageBinding(
      LinearLayout rootView,
      FrameLayout container,
      FrameLayout emptyContainer,
      RoundedImageView cover,
      CustomRegularTextView prompt) {
    this.rootView = rootView;
    this.container = container;
    this.emptyContainer = emptyContainer;
    this.cover = cover;
    this.prompt = prompt;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DreamStylePageBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view yet; attaching is done by hand just below. A true
    // attachToParent needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.rv_item_dream_style_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view leaves the block with its id set for the error message.
    int id;
    // Each lookup stores its id before searching, so a break carries the first id that came back
    // null. For example, if flEmpty is absent, the message names flEmpty and the ivCover and
    // tvPrompt lookups never run. A view that exists but has another type throws
    // ClassCastException at its cast instead.
    missingId: {
      id = R.id.flContainer;
      FrameLayout container = (FrameLayout) root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.flEmpty;
      FrameLayout emptyContainer = (FrameLayout) root.findViewById(id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.ivCover;
      RoundedImageView cover = (RoundedImageView) root.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      CustomRegularTextView prompt = (CustomRegularTextView) root.findViewById(id);
      if (prompt == null) {
        break missingId;
      }

      return new DreamStylePageBinding((LinearLayout) root, container, emptyContainer, cover,
          prompt);
    }
    // getResourceName turns the int id into its full package:type/name form for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
