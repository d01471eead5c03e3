/*
 * Inflates the activity_shop layout and returns an object that holds its RelativeLayout root and
 * twelve child views as public final fields. inflate is the only factory, since the constructor is
 * private. It looks up each child in a set order, builds the object only when every lookup
 * succeeds, and otherwise throws a NullPointerException that names the first id it could not find.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.CustomViewPager;

public final class ActivityShopBinding {
  /**
   * Held as RelativeLayout because inflate casts the root to that class; read it through
   * getRootView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView bgIcon;

  @NonNull
  public final CustomRegularTextView extraCardsText;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final CustomRegularTextView membershipText;

  @NonNull
  public final ImageView proCardIcon;

  @NonNull
  public final CustomRegularTextView proCardsCountText;

  @NonNull
  public final LinearLayout tabAreaLayout;

  @NonNull
  public final RelativeLayout topAreaLayout;

  @NonNull
  public final View maskView;

  /**
   * Typed as the app's CustomViewPager, so the view under the viewPager id must be that class or a
   * subclass for the typed assignment in inflate to succeed.
   */
  @NonNull
  public final CustomViewPager viewPager;

  /**
   * Parameters follow field order, not lookup order; there are four ImageView and three
   * CustomRegularTextView parameters, and swapping two of the same type would compile unnoticed.
   */
  private ActivityShopBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backIcon,
      @NonNull ImageView bgIcon, @NonNull CustomRegularTextView extraCardsText,
      @NonNull RelativeLayout loadingLayout, @NonNull ImageView loadingIcon,
      @NonNull CustomRegularTextView membershipText, @NonNull ImageView proCardIcon,
      @NonNull CustomRegularTextView proCardsCountText, @NonNull LinearLayout tabAreaLayout,
      @NonNull RelativeLayout topAreaLayout, @NonNull View maskView,
      @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.bgIcon = bgIcon;
    this.extraCardsText = extraCardsText;
    this.loadingLayout = loadingLayout;
    this.loadingIcon = loadingIcon;
    this.membershipText = membershipText;
    this.proCardIcon = proCardIcon;
    this.proCardsCountText = proCardsCountText;
    this.tabAreaLayout = tabAreaLayout;
    this.topAreaLayout = topAreaLayout;
    this.maskView = maskView;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent and false attach flag leave the tree unattached and without parent
    // LayoutParams on its root, so attaching it is left to the caller.
    View rootView = inflater.inflate(R.layout.activity_shop, null, false);
    // id holds the view currently looked up; it is reported if that view is missing
    int id;
    // Any failed lookup breaks out of this block, skips the constructor and falls through to the
    // throw, with id naming the failure.
    missingId: {
      // Order is alphabetical by id name; if rlLoading were missing, ivBack, ivBg, ivLoading,
      // ivProCardIcon and llTabArea would pass and the sixth lookup would stop the scan, so later
      // ids go unchecked.
      id = R.id.ivBack;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView bgIcon = rootView.findViewById(id);
      if (bgIcon == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView loadingIcon = rootView.findViewById(id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.ivProCardIcon;
      ImageView proCardIcon = rootView.findViewById(id);
      if (proCardIcon == null) {
        break missingId;
      }

      id = R.id.llTabArea;
      LinearLayout tabAreaLayout = rootView.findViewById(id);
      if (tabAreaLayout == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.rlTopArea;
      RelativeLayout topAreaLayout = rootView.findViewById(id);
      if (topAreaLayout == null) {
        break missingId;
      }

      id = R.id.tvExtraCards;
      CustomRegularTextView extraCardsText = rootView.findViewById(id);
      if (extraCardsText == null) {
        break missingId;
      }

      id = R.id.tvMembership;
      CustomRegularTextView membershipText = rootView.findViewById(id);
      if (membershipText == null) {
        break missingId;
      }

      id = R.id.tvProCardsCount;
      CustomRegularTextView proCardsCountText = rootView.findViewById(id);
      if (proCardsCountText == null) {
        break missingId;
      }

      id = R.id.viewMask;
      // A plain View, so any view class under viewMask is accepted.
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      CustomViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only after all twelve lookups gave non-null; the cast needs the layout's root element
      // to be a RelativeLayout.
      return new ActivityShopBinding((RelativeLayout) rootView, backIcon, bgIcon, extraCardsText,
          loadingLayout, loadingIcon, membershipText, proCardIcon, proCardsCountText, tabAreaLayout,
          topAreaLayout, maskView, viewPager);
    }
    // id still holds the lookup that failed, so the message names that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
