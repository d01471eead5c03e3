/*
 * Inflates the activity_setting layout and returns one object that holds typed references to its
 * RelativeLayout root and twenty-one child views, so callers need no findViewById calls of their
 * own. The constructor is private, so inflate is the only way to get an instance. inflate looks up
 * each child by resource id in a fixed order, stops at the first one that is absent and throws a
 * NullPointerException naming it. Once inflate returns, every public field is final and non-null,
 * and getRootView hands back the same root that was inflated.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.ProCardProgressView;

public final class ActivitySettingBinding {
  /**
   * Private and typed RelativeLayout because inflate casts the inflated root to that class;
   * callers reach it only through getRootView.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names differ from their layout ids (addIcon comes from ivAdd, backIcon from ivBack,
   * dailyFreeText from tvDailyFree); the pairing is written only in inflate, so renaming an id
   * means editing the matching lookup there.
   */
  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final RelativeLayout privacyLayout;

  @NonNull
  public final ImageView privacyIcon;

  @NonNull
  public final RelativeLayout rateLayout;

  @NonNull
  public final ImageView rateUsIcon;

  @NonNull
  public final RelativeLayout subDescriptionLayout;

  @NonNull
  public final ImageView subDescriptionIcon;

  @NonNull
  public final ProCardProgressView proCardProgressView;

  @NonNull
  public final CustomRegularTextView dailyFreeText;

  @NonNull
  public final CustomRegularTextView extraCardsText;

  @NonNull
  public final CustomRegularTextView messageText;

  @NonNull
  public final CustomRegularTextView notUseToSumText;

  @NonNull
  public final CustomRegularTextView proFreeText;

  @NonNull
  public final ImageView termIcon;

  @NonNull
  public final CustomRegularTextView versionText;

  @NonNull
  public final ImageView vipIcon;

  /**
   * The only child typed CustomMediumTextView; every other text here is a CustomRegularTextView,
   * so the view under tvVipTime has to be of the medium class.
   */
  @NonNull
  public final CustomMediumTextView vipTimeText;

  /**
   * Kept as a plain View, so any view class placed under viewBg satisfies its lookup.
   */
  @NonNull
  public final View bgView;

  @NonNull
  public final LinearLayout topAreaLayout;

  /**
   * Takes the views by position in field order, which is not the order inflate finds them in;
   * seven parameters are ImageView and six are CustomRegularTextView, so two swapped arguments of
   * one type would still compile and bind the wrong view to a field.
   */
  private ActivitySettingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addIcon,
      @NonNull ImageView backIcon, @NonNull RelativeLayout containerLayout,
      @NonNull RelativeLayout privacyLayout, @NonNull ImageView privacyIcon,
      @NonNull RelativeLayout rateLayout, @NonNull ImageView rateUsIcon,
      @NonNull RelativeLayout subDescriptionLayout, @NonNull ImageView subDescriptionIcon,
      @NonNull ProCardProgressView proCardProgressView,
      @NonNull CustomRegularTextView dailyFreeText, @NonNull CustomRegularTextView extraCardsText,
      @NonNull CustomRegularTextView messageText, @NonNull CustomRegularTextView notUseToSumText,
      @NonNull CustomRegularTextView proFreeText, @NonNull ImageView termIcon,
      @NonNull CustomRegularTextView versionText, @NonNull ImageView vipIcon,
      @NonNull CustomMediumTextView vipTimeText, @NonNull View bgView,
      @NonNull LinearLayout topAreaLayout) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.backIcon = backIcon;
    this.containerLayout = containerLayout;
    this.privacyLayout = privacyLayout;
    this.privacyIcon = privacyIcon;
    this.rateLayout = rateLayout;
    this.rateUsIcon = rateUsIcon;
    this.subDescriptionLayout = subDescriptionLayout;
    this.subDescriptionIcon = subDescriptionIcon;
    this.proCardProgressView = proCardProgressView;
    this.dailyFreeText = dailyFreeText;
    this.extraCardsText = extraCardsText;
    this.messageText = messageText;
    this.notUseToSumText = notUseToSumText;
    this.proFreeText = proFreeText;
    this.termIcon = termIcon;
    this.versionText = versionText;
    this.vipIcon = vipIcon;
    this.vipTimeText = vipTimeText;
    this.bgView = bgView;
    this.topAreaLayout = topAreaLayout;
  }

  /**
   * Returns the root stored at construction, the same object on every call; it is the top of the
   * tree that contains every child field.
   */
  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false gives a detached tree: the root is added to no parent
    // and receives no parent-made LayoutParams, so whoever calls inflate has to attach the view.
    View rootView = inflater.inflate(R.layout.activity_setting, null, false);
    // id holds the view currently looked up; it is reported if that view is missing
    int id;
    // The labeled block lets a failed lookup jump straight past the constructor call to the error
    // path below, with id still set to the id that failed.
    missingId: {
      // Lookups run in alphabetical order of id name, not in field order, and only the first
      // missing id is reported; if ivRateUs were absent, ivAdd, ivBack and ivPrivacy would pass,
      // the fourth lookup would break out, and tvVersion and the rest would never be checked.
      id = R.id.ivAdd;
      // findViewById searches the whole inflated tree, root included, and the assignment to a
      // typed local adds a cast, so a view with this id but another class throws
      // ClassCastException here instead of reaching the missing-view message.
      ImageView addIcon = rootView.findViewById(id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.ivPrivacy;
      ImageView privacyIcon = rootView.findViewById(id);
      if (privacyIcon == null) {
        break missingId;
      }

      id = R.id.ivRateUs;
      ImageView rateUsIcon = rootView.findViewById(id);
      if (rateUsIcon == null) {
        break missingId;
      }

      id = R.id.ivSubDescription;
      ImageView subDescriptionIcon = rootView.findViewById(id);
      if (subDescriptionIcon == null) {
        break missingId;
      }

      id = R.id.ivTerm;
      ImageView termIcon = rootView.findViewById(id);
      if (termIcon == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView vipIcon = rootView.findViewById(id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.llTopArea;
      LinearLayout topAreaLayout = rootView.findViewById(id);
      if (topAreaLayout == null) {
        break missingId;
      }

      id = R.id.proCardProgressView;
      ProCardProgressView proCardProgressView = rootView.findViewById(id);
      if (proCardProgressView == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout containerLayout = rootView.findViewById(id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.rlPrivacy;
      RelativeLayout privacyLayout = rootView.findViewById(id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.rlRate;
      RelativeLayout rateLayout = rootView.findViewById(id);
      if (rateLayout == null) {
        break missingId;
      }

      id = R.id.rlSubDescription;
      RelativeLayout subDescriptionLayout = rootView.findViewById(id);
      if (subDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.tvDailyFree;
      CustomRegularTextView dailyFreeText = rootView.findViewById(id);
      if (dailyFreeText == null) {
        break missingId;
      }

      id = R.id.tvExtraCards;
      CustomRegularTextView extraCardsText = rootView.findViewById(id);
      if (extraCardsText == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvNotUseToSum;
      CustomRegularTextView notUseToSumText = rootView.findViewById(id);
      if (notUseToSumText == null) {
        break missingId;
      }

      id = R.id.tvProFree;
      CustomRegularTextView proFreeText = rootView.findViewById(id);
      if (proFreeText == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      CustomRegularTextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.tvVipTime;
      CustomMediumTextView vipTimeText = rootView.findViewById(id);
      if (vipTimeText == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups gave non-null; the root cast throws
      // ClassCastException if the layout's top element is not a RelativeLayout.
      return new ActivitySettingBinding((RelativeLayout) rootView, addIcon, backIcon,
          containerLayout, privacyLayout, privacyIcon, rateLayout, rateUsIcon, subDescriptionLayout,
          subDescriptionIcon, proCardProgressView, dailyFreeText, extraCardsText, messageText,
          notUseToSumText, proFreeText, termIcon, versionText, vipIcon, vipTimeText, bgView,
          topAreaLayout);
    }
    // id still holds the lookup that failed, so the message carries its full resource name, e.g.
    // com.dranonix.art.generator:id/ivAdd.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here ends inflate with no binding at all, so a layout change that drops or renames
    // one of these ids fails on the first inflate instead of on a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
