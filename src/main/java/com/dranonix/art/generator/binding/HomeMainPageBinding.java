/*
 * Inflates view_home_main_page against a parent and exposes its banner, icons, labels, a
 * RecyclerView, a BannerViewPager and a plain holder view as public final fields. inflate checks
 * nine child IDs in sorted order and constructs the binding only if all are present, throwing a
 * NullPointerException naming the first absent one otherwise. The layout field is not looked up:
 * it is the inflated root itself, cast to RelativeLayout.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.zhpan.bannerview.BannerViewPager;

public final class HomeMainPageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final CustomBoldTextView feature;

  @NonNull
  public final BannerViewPager featureBanner;

  /**
   * This is the same object as rootView, because inflate assigns it from the cast root rather than
   * from an ID lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView pro;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final ImageView star;

  @NonNull
  public final CustomBoldTextView style;

  @NonNull
  public final RecyclerView styleTitle;

  /**
   * Typed as plain View, so any view class carrying the viewHolder ID satisfies the lookup.
   */
  @NonNull
  public final View holder;

  /**
   * banner, pro, setting and star are all ImageView, so their positions in the call from inflate
   * must match this list; a swap still compiles.
   */
  private HomeMainPageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView banner,
      @NonNull CustomBoldTextView feature, @NonNull BannerViewPager featureBanner,
      @NonNull RelativeLayout layout, @NonNull ImageView pro, @NonNull ImageView setting,
      @NonNull ImageView star, @NonNull CustomBoldTextView style, @NonNull RecyclerView styleTitle,
      @NonNull View holder) {
    this.rootView = rootView;
    this.banner = banner;
    this.feature = feature;
    this.featureBanner = featureBanner;
    this.layout = layout;
    this.pro = pro;
    this.setting = setting;
    this.star = star;
    this.style = style;
    this.styleTitle = styleTitle;
    this.holder = holder;
  }

  @NonNull
  public static HomeMainPageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Parent is used only to resolve the root's layout_ attributes; the view is attached by the
    // addView below, and only when attachToParent is true.
    View rootView = inflater.inflate(R.layout.view_home_main_page, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    missingId: {
      id = R.id.ivBanner;
      ImageView banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.ivPro;
      ImageView pro = rootView.findViewById(id);
      if (pro == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView setting = rootView.findViewById(id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.ivStar;
      ImageView star = rootView.findViewById(id);
      if (star == null) {
        break missingId;
      }

      // The cast runs partway through the lookups, so a root of another type fails here with
      // ClassCastException before the later IDs are checked and never reaches the missing-ID
      // message.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.rvStyle;
      RecyclerView styleTitle = rootView.findViewById(id);
      if (styleTitle == null) {
        break missingId;
      }

      id = R.id.tvFeature;
      CustomBoldTextView feature = rootView.findViewById(id);
      if (feature == null) {
        break missingId;
      }

      id = R.id.tvStyle;
      CustomBoldTextView style = rootView.findViewById(id);
      if (style == null) {
        break missingId;
      }

      id = R.id.viewHolder;
      View holder = rootView.findViewById(id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.vpFeature;
      BannerViewPager featureBanner = rootView.findViewById(id);
      if (featureBanner == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; rootView is cast again here and is the same
      // object already passed as layout.
      return new HomeMainPageBinding((RelativeLayout) rootView, banner, feature, featureBanner,
          layout, pro, setting, star, style, styleTitle, holder);
    }
    // Turns the last attempted ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
