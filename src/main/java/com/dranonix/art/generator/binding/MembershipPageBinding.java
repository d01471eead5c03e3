/*
 * Inflates view_membership_page against a parent and binds twenty of its child views (month and
 * year tabs, price, discount and count labels, icons, line views, and restore and upgrade labels)
 * to public final fields, with the FrameLayout root returned by getRoot. inflate walks the IDs in
 * sorted name order, and each check breaks out of a labeled block on the first miss. The
 * constructor therefore runs only when every view exists, and no field is null. A missing ID
 * produces a NullPointerException carrying the resource name of the first one not found, while a
 * root of another type fails the final FrameLayout cast.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class MembershipPageBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so any view class with this ID satisfies the lookup; the same holds for
   * deleteLineView.
   */
  @NonNull
  public final View bottomLineView;

  @NonNull
  public final View deleteLineView;

  @NonNull
  public final CustomRegularTextView cards100Month;

  @NonNull
  public final CustomMediumTextView discount;

  /**
   * A separate child FrameLayout found by ID, distinct from the FrameLayout root even though the
   * two share a type.
   */
  @NonNull
  public final FrameLayout flYearArea;

  @NonNull
  public final CustomMediumTextView freeCount;

  @NonNull
  public final CustomRegularTextView price100Cards;

  @NonNull
  public final CustomBoldTextView price100CardsMonth;

  @NonNull
  public final CustomRegularTextView priceMonth;

  @NonNull
  public final CustomRegularTextView pricePerMonth;

  @NonNull
  public final CustomRegularTextView priceYear;

  @NonNull
  public final ImageView proIconN;

  @NonNull
  public final ImageView proIconS;

  @NonNull
  public final CustomRegularTextView restore;

  /**
   * The lookup assigns the result to ConstraintLayout, so the element with this ID must be a
   * ConstraintLayout or a subclass, or the assignment throws ClassCastException; rlYearTab has the
   * same requirement.
   */
  @NonNull
  public final ConstraintLayout rlMonthPrice;

  @NonNull
  public final RelativeLayout rlMonthTab;

  @NonNull
  public final RelativeLayout rlOriginPrice100Cards;

  @NonNull
  public final ConstraintLayout rlYearTab;

  @NonNull
  public final CustomRegularTextView upgrade;

  @NonNull
  public final ImageView title;

  /**
   * Seven parameters are CustomRegularTextView (cards100Month, price100Cards, priceMonth,
   * pricePerMonth, priceYear, restore, upgrade), and their order here differs from the lookup
   * order. A misordered argument at the call in inflate compiles but binds a label to the wrong
   * field.
   */
  private MembershipPageBinding(@NonNull FrameLayout rootView, @NonNull View bottomLineView,
      @NonNull View deleteLineView,
      @NonNull CustomRegularTextView cards100Month, @NonNull CustomMediumTextView discount,
      @NonNull FrameLayout flYearArea, @NonNull CustomMediumTextView freeCount,
      @NonNull CustomRegularTextView price100Cards,
      @NonNull CustomBoldTextView price100CardsMonth, @NonNull CustomRegularTextView priceMonth,
      @NonNull CustomRegularTextView pricePerMonth, @NonNull CustomRegularTextView priceYear,
      @NonNull ImageView proIconN, @NonNull ImageView proIconS,
      @NonNull CustomRegularTextView restore, @NonNull ConstraintLayout rlMonthPrice,
      @NonNull RelativeLayout rlMonthTab, @NonNull RelativeLayout rlOriginPrice100Cards,
      @NonNull ConstraintLayout rlYearTab, @NonNull CustomRegularTextView upgrade,
      @NonNull ImageView title) {
    this.rootView = rootView;
    this.bottomLineView = bottomLineView;
    this.deleteLineView = deleteLineView;
    this.cards100Month = cards100Month;
    this.discount = discount;
    this.flYearArea = flYearArea;
    this.freeCount = freeCount;
    this.price100Cards = price100Cards;
    this.price100CardsMonth = price100CardsMonth;
    this.priceMonth = priceMonth;
    this.pricePerMonth = pricePerMonth;
    this.priceYear = priceYear;
    this.proIconN = proIconN;
    this.proIconS = proIconS;
    this.restore = restore;
    this.rlMonthPrice = rlMonthPrice;
    this.rlMonthTab = rlMonthTab;
    this.rlOriginPrice100Cards = rlOriginPrice100Cards;
    this.rlYearTab = rlYearTab;
    this.upgrade = upgrade;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipPageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Parent supplies the LayoutParams type for the root's layout_ attributes while attach is
    // false; attaching is done separately below.
    View rootView = inflater.inflate(R.layout.view_membership_page, parent, false);
    if (attachToParent) {
      // The root joins parent before the twenty lookups, so a missing ID throws with the view
      // already added.
      parent.addView(rootView);
    }
    // Holds the ID of the current lookup so the code after the labeled block can name the failing
    // view.
    int id;
    missingId: {
      // Lookups follow sorted ID names; the first absent ID in this sequence is the one reported,
      // even if later ones are missing too.
      id = R.id.bottomLineView;
      View bottomLineView = rootView.findViewById(id);
      if (bottomLineView == null) {
        break missingId;
      }

      id = R.id.deleteLineView;
      View deleteLineView = rootView.findViewById(id);
      if (deleteLineView == null) {
        break missingId;
      }

      id = R.id.flYearArea;
      FrameLayout flYearArea = rootView.findViewById(id);
      if (flYearArea == null) {
        break missingId;
      }

      id = R.id.ivProIconN;
      ImageView proIconN = rootView.findViewById(id);
      if (proIconN == null) {
        break missingId;
      }

      id = R.id.ivProIconS;
      ImageView proIconS = rootView.findViewById(id);
      if (proIconS == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      ImageView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.rlMonthPrice;
      ConstraintLayout rlMonthPrice = rootView.findViewById(id);
      if (rlMonthPrice == null) {
        break missingId;
      }

      id = R.id.rlMonthTab;
      RelativeLayout rlMonthTab = rootView.findViewById(id);
      if (rlMonthTab == null) {
        break missingId;
      }

      id = R.id.rlOriginPrice100Cards;
      RelativeLayout rlOriginPrice100Cards = rootView.findViewById(id);
      if (rlOriginPrice100Cards == null) {
        break missingId;
      }

      id = R.id.rlYearTab;
      ConstraintLayout rlYearTab = rootView.findViewById(id);
      if (rlYearTab == null) {
        break missingId;
      }

      // The tv IDs come after rlYearTab because 't' sorts after 'r', and tv100CardsMonth leads
      // them because '1' sorts before the capital letters that follow tv in the other IDs.
      id = R.id.tv100CardsMonth;
      CustomRegularTextView cards100Month = rootView.findViewById(id);
      if (cards100Month == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      CustomMediumTextView discount = rootView.findViewById(id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.tvFreeCount;
      CustomMediumTextView freeCount = rootView.findViewById(id);
      if (freeCount == null) {
        break missingId;
      }

      // tvPrice100Cards is checked before tvPrice100CardsMonth because a name sorts before any
      // longer name it is a prefix of.
      id = R.id.tvPrice100Cards;
      CustomRegularTextView price100Cards = rootView.findViewById(id);
      if (price100Cards == null) {
        break missingId;
      }

      id = R.id.tvPrice100CardsMonth;
      CustomBoldTextView price100CardsMonth = rootView.findViewById(id);
      if (price100CardsMonth == null) {
        break missingId;
      }

      id = R.id.tvPriceMonth;
      CustomRegularTextView priceMonth = rootView.findViewById(id);
      if (priceMonth == null) {
        break missingId;
      }

      id = R.id.tvPricePerMonth;
      CustomRegularTextView pricePerMonth = rootView.findViewById(id);
      if (pricePerMonth == null) {
        break missingId;
      }

      id = R.id.tvPriceYear;
      CustomRegularTextView priceYear = rootView.findViewById(id);
      if (priceYear == null) {
        break missingId;
      }

      id = R.id.tvRestore;
      CustomRegularTextView restore = rootView.findViewById(id);
      if (restore == null) {
        break missingId;
      }

      id = R.id.tvUpgrade;
      CustomRegularTextView upgrade = rootView.findViewById(id);
      if (upgrade == null) {
        break missingId;
      }

      // Reached only with all twenty views non-null; the cast requires the layout's root element
      // to be a FrameLayout.
      return new MembershipPageBinding((FrameLayout) rootView, bottomLineView, deleteLineView,
          cards100Month, discount, flYearArea, freeCount, price100Cards, price100CardsMonth,
          priceMonth, pricePerMonth, priceYear, proIconN, proIconS, restore, rlMonthPrice,
          rlMonthTab, rlOriginPrice100Cards, rlYearTab, upgrade, title);
    }
    // Converts the stored ID, still set to the lookup that failed, into its package:type/entry
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
