/*
 * Inflates the activity_vip layout and returns an object that holds its FrameLayout root and
 * twenty-two child views as public final fields. The children fall into four feature groups (ai,
 * batch, code and style, each a RelativeLayout and an ImageView), two plan rows (month and year,
 * each a RelativeLayout and a price text), and further texts, images and containers. inflate, the
 * only factory since the constructor is private, looks up every child in a fixed order; it returns
 * a fully populated object or throws a NullPointerException naming the first id it could not find.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ActivityVipBinding {
  /**
   * Typed FrameLayout, matching the cast in inflate; read only through getRootView.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout aiFeatureLayout;

  @NonNull
  public final RelativeLayout batchFeatureLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView bgIcon;

  @NonNull
  public final RelativeLayout codeFeatureLayout;

  /**
   * Typed LinearLayout and filled from the rlBottomNav lookup, so the view under that id must be a
   * LinearLayout or the typed assignment throws ClassCastException.
   */
  @NonNull
  public final LinearLayout bottomNavLayout;

  @NonNull
  public final LinearLayout featureAreaLayout;

  @NonNull
  public final ImageView aiIcon;

  @NonNull
  public final ImageView batchIcon;

  @NonNull
  public final ImageView codeIcon;

  @NonNull
  public final RelativeLayout monthLayout;

  @NonNull
  public final CustomRegularTextView monthPriceText;

  @NonNull
  public final CustomRegularTextView privacyPolicyText;

  @NonNull
  public final LinearLayout purchaseAreaLayout;

  @NonNull
  public final CustomRegularTextView restoreText;

  @NonNull
  public final RelativeLayout styleFeatureLayout;

  @NonNull
  public final ImageView styleIcon;

  /**
   * Filled from the tvTermOfUs id; the field name and the id are spelled differently.
   */
  @NonNull
  public final CustomRegularTextView termOfUseText;

  @NonNull
  public final ImageView titleIcon;

  /**
   * Keeps its id-like name and comes from flFeature2; it is a second FrameLayout besides the root.
   */
  @NonNull
  public final FrameLayout flFeature2Layout;

  @NonNull
  public final RelativeLayout yearLayout;

  @NonNull
  public final CustomRegularTextView yearPriceText;

  /**
   * Parameters follow field order, not lookup order; eight ImageView, six RelativeLayout and five
   * CustomRegularTextView parameters are mixed in, so two swapped arguments of one type would
   * compile and bind the wrong views, such as a month price shown in the year row.
   */
  private ActivityVipBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout aiFeatureLayout, @NonNull RelativeLayout batchFeatureLayout,
      @NonNull ImageView backIcon, @NonNull ImageView bgIcon,
      @NonNull RelativeLayout codeFeatureLayout, @NonNull LinearLayout bottomNavLayout,
      @NonNull LinearLayout featureAreaLayout, @NonNull ImageView aiIcon,
      @NonNull ImageView batchIcon, @NonNull ImageView codeIcon,
      @NonNull RelativeLayout monthLayout, @NonNull CustomRegularTextView monthPriceText,
      @NonNull CustomRegularTextView privacyPolicyText, @NonNull LinearLayout purchaseAreaLayout,
      @NonNull CustomRegularTextView restoreText, @NonNull RelativeLayout styleFeatureLayout,
      @NonNull ImageView styleIcon, @NonNull CustomRegularTextView termOfUseText,
      @NonNull ImageView titleIcon, @NonNull FrameLayout flFeature2Layout,
      @NonNull RelativeLayout yearLayout, @NonNull CustomRegularTextView yearPriceText) {
    this.rootView = rootView;
    this.aiFeatureLayout = aiFeatureLayout;
    this.batchFeatureLayout = batchFeatureLayout;
    this.backIcon = backIcon;
    this.bgIcon = bgIcon;
    this.codeFeatureLayout = codeFeatureLayout;
    this.bottomNavLayout = bottomNavLayout;
    this.featureAreaLayout = featureAreaLayout;
    this.aiIcon = aiIcon;
    this.batchIcon = batchIcon;
    this.codeIcon = codeIcon;
    this.monthLayout = monthLayout;
    this.monthPriceText = monthPriceText;
    this.privacyPolicyText = privacyPolicyText;
    this.purchaseAreaLayout = purchaseAreaLayout;
    this.restoreText = restoreText;
    this.styleFeatureLayout = styleFeatureLayout;
    this.styleIcon = styleIcon;
    this.termOfUseText = termOfUseText;
    this.titleIcon = titleIcon;
    this.flFeature2Layout = flFeature2Layout;
    this.yearLayout = yearLayout;
    this.yearPriceText = yearPriceText;
  }

  /**
   * Returns the FrameLayout root kept from inflate, the same instance each time.
   */
  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attach set to false, the tree stays detached and its root gets no
    // parent LayoutParams; attaching it is up to the caller.
    View rootView = inflater.inflate(R.layout.activity_vip, null, false);
    // id holds the view currently looked up; it is reported if that view is missing
    int id;
    // A failed lookup breaks out here, skipping the constructor, and falls through to the throw
    // while id still holds the failure.
    missingId: {
      // Lookups run in alphabetical order of id name; if rlMonth were missing, the thirteen
      // lookups before it would pass and the scan would stop there, so rlStyleFeature, rlYear and
      // the text ids would never be checked.
      id = R.id.flFeature2;
      // findViewById searches the whole inflated tree, root included, and the typed local adds a
      // cast, so a view of the wrong class under this id throws ClassCastException rather than the
      // missing-view message.
      FrameLayout flFeature2Layout = rootView.findViewById(id);
      if (flFeature2Layout == null) {
        break missingId;
      }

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

      id = R.id.ivIconAi;
      ImageView aiIcon = rootView.findViewById(id);
      if (aiIcon == null) {
        break missingId;
      }

      id = R.id.ivIconBatch;
      ImageView batchIcon = rootView.findViewById(id);
      if (batchIcon == null) {
        break missingId;
      }

      id = R.id.ivIconCode;
      ImageView codeIcon = rootView.findViewById(id);
      if (codeIcon == null) {
        break missingId;
      }

      id = R.id.ivIconStyle;
      ImageView styleIcon = rootView.findViewById(id);
      if (styleIcon == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      ImageView titleIcon = rootView.findViewById(id);
      if (titleIcon == null) {
        break missingId;
      }

      id = R.id.llFeatureArea;
      LinearLayout featureAreaLayout = rootView.findViewById(id);
      if (featureAreaLayout == null) {
        break missingId;
      }

      id = R.id.llPurchaseArea;
      LinearLayout purchaseAreaLayout = rootView.findViewById(id);
      if (purchaseAreaLayout == null) {
        break missingId;
      }

      id = R.id.rlAiFeature;
      RelativeLayout aiFeatureLayout = rootView.findViewById(id);
      if (aiFeatureLayout == null) {
        break missingId;
      }

      id = R.id.rlBatchFeature;
      RelativeLayout batchFeatureLayout = rootView.findViewById(id);
      if (batchFeatureLayout == null) {
        break missingId;
      }

      // The id is prefixed rl but the local is a LinearLayout; the cast follows the local's type,
      // not the id's name.
      id = R.id.rlBottomNav;
      LinearLayout bottomNavLayout = rootView.findViewById(id);
      if (bottomNavLayout == null) {
        break missingId;
      }

      id = R.id.rlCodeFeature;
      RelativeLayout codeFeatureLayout = rootView.findViewById(id);
      if (codeFeatureLayout == null) {
        break missingId;
      }

      id = R.id.rlMonth;
      RelativeLayout monthLayout = rootView.findViewById(id);
      if (monthLayout == null) {
        break missingId;
      }

      id = R.id.rlStyleFeature;
      RelativeLayout styleFeatureLayout = rootView.findViewById(id);
      if (styleFeatureLayout == null) {
        break missingId;
      }

      id = R.id.rlYear;
      RelativeLayout yearLayout = rootView.findViewById(id);
      if (yearLayout == null) {
        break missingId;
      }

      id = R.id.tvMonthPrice;
      CustomRegularTextView monthPriceText = rootView.findViewById(id);
      if (monthPriceText == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      CustomRegularTextView privacyPolicyText = rootView.findViewById(id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.tvRestore;
      CustomRegularTextView restoreText = rootView.findViewById(id);
      if (restoreText == null) {
        break missingId;
      }

      id = R.id.tvTermOfUs;
      CustomRegularTextView termOfUseText = rootView.findViewById(id);
      if (termOfUseText == null) {
        break missingId;
      }

      id = R.id.tvYearPrice;
      CustomRegularTextView yearPriceText = rootView.findViewById(id);
      if (yearPriceText == null) {
        break missingId;
      }

      // Runs only after all twenty-two lookups gave non-null; the cast needs the layout's top
      // element to be a FrameLayout.
      return new ActivityVipBinding((FrameLayout) rootView, aiFeatureLayout, batchFeatureLayout,
          backIcon, bgIcon, codeFeatureLayout, bottomNavLayout, featureAreaLayout, aiIcon,
          batchIcon, codeIcon, monthLayout, monthPriceText, privacyPolicyText, purchaseAreaLayout,
          restoreText, styleFeatureLayout, styleIcon, termOfUseText, titleIcon, flFeature2Layout,
          yearLayout, yearPriceText);
    }
    // id holds the id that was not found, and the message carries its package-qualified resource
    // name, e.g. com.dranonix.art.generator:id/flFeature2.
    String missingId = rootView.getResources().getResourceName(id);
    // Ending inflate with this throw means no partly filled binding can exist, so a dropped id
    // shows up on the first inflate of this layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
