/*
 * Inflates the view_extra_card_page layout against a given parent and exposes ten of its child
 * views (card-count tabs, their prices and several labels) as public final fields, with the
 * FrameLayout root returned by getRoot. The static inflate method resolves each child by ID in
 * sorted order of the ID names and builds the binding only when all are found. Otherwise it throws
 * a NullPointerException naming the first ID that was missing.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ExtraCardPageBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cards100Tab;

  @NonNull
  public final LinearLayout cards10Tab;

  @NonNull
  public final LinearLayout cards50Tab;

  @NonNull
  public final CustomRegularTextView extraCards;

  @NonNull
  public final CustomBoldTextView price100Cards;

  @NonNull
  public final CustomBoldTextView price10Cards;

  @NonNull
  public final CustomBoldTextView price50Cards;

  @NonNull
  public final LinearLayout purchaseArea;

  @NonNull
  public final CustomRegularTextView restore;

  @NonNull
  public final ImageView title;

  /**
   * The three tabs are all LinearLayout and the three prices are all CustomBoldTextView, and they
   * sit next to each other here, so a swap of two of these arguments compiles silently but binds
   * the wrong view.
   */
  private ExtraCardPageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout cards100Tab,
      @NonNull LinearLayout cards10Tab, @NonNull LinearLayout cards50Tab,
      @NonNull CustomRegularTextView extraCards, @NonNull CustomBoldTextView price100Cards,
      @NonNull CustomBoldTextView price10Cards, @NonNull CustomBoldTextView price50Cards,
      @NonNull LinearLayout purchaseArea, @NonNull CustomRegularTextView restore,
      @NonNull ImageView title) {
    this.rootView = rootView;
    this.cards100Tab = cards100Tab;
    this.cards10Tab = cards10Tab;
    this.cards50Tab = cards50Tab;
    this.extraCards = extraCards;
    this.price100Cards = price100Cards;
    this.price10Cards = price10Cards;
    this.price50Cards = price50Cards;
    this.purchaseArea = purchaseArea;
    this.restore = restore;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtraCardPageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root's layout_ attributes become
    // LayoutParams suited to parent without adding the view; the optional addView below does the
    // attaching.
    View rootView = inflater.inflate(R.layout.view_extra_card_page, parent, false);
    if (attachToParent) {
      // The view is added before any lookup runs, so if a required ID turns out to be missing, the
      // exception is thrown after the root is already a child of parent.
      parent.addView(rootView);
    }
    // Tracks the ID currently being looked up so the code after the labeled block can report
    // exactly which one broke out.
    int id;
    missingId: {
      id = R.id.ivTitle;
      ImageView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // IDs are checked in sorted name order, not field order; ll100CardsTab comes before
      // ll10CardsTab because '0' sorts before 'C' at the fifth character.
      id = R.id.ll100CardsTab;
      LinearLayout cards100Tab = rootView.findViewById(id);
      if (cards100Tab == null) {
        break missingId;
      }

      id = R.id.ll10CardsTab;
      LinearLayout cards10Tab = rootView.findViewById(id);
      if (cards10Tab == null) {
        break missingId;
      }

      id = R.id.ll50CardsTab;
      LinearLayout cards50Tab = rootView.findViewById(id);
      if (cards50Tab == null) {
        break missingId;
      }

      id = R.id.llPurchaseArea;
      LinearLayout purchaseArea = rootView.findViewById(id);
      if (purchaseArea == null) {
        break missingId;
      }

      id = R.id.tv100CardsPrice;
      CustomBoldTextView price100Cards = rootView.findViewById(id);
      if (price100Cards == null) {
        break missingId;
      }

      id = R.id.tv10CardsPrice;
      CustomBoldTextView price10Cards = rootView.findViewById(id);
      if (price10Cards == null) {
        break missingId;
      }

      id = R.id.tv50CardsPrice;
      CustomBoldTextView price50Cards = rootView.findViewById(id);
      if (price50Cards == null) {
        break missingId;
      }

      id = R.id.tvExtraCards;
      CustomRegularTextView extraCards = rootView.findViewById(id);
      if (extraCards == null) {
        break missingId;
      }

      id = R.id.tvRestore;
      CustomRegularTextView restore = rootView.findViewById(id);
      if (restore == null) {
        break missingId;
      }

      // Runs only when all ten lookups succeeded; the cast requires the layout's root element to
      // be a FrameLayout.
      return new ExtraCardPageBinding((FrameLayout) rootView, cards100Tab, cards10Tab, cards50Tab,
          extraCards, price100Cards, price10Cards, price50Cards, purchaseArea, restore, title);
    }
    // The resource name gives the readable entry, such as id/tvRestore, instead of the integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
