/*
 * Inflates the activity_local_html layout and holds its root RelativeLayout together with four
 * required views, among them a WebView and a title text view. The static inflate method checks
 * each lookup in turn and throws on the first missing ID. Otherwise it hands the views to the
 * private constructor, and getRoot returns the unattached root for the caller to place.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class ActivityLocalHtmlBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlNavTop;

  @NonNull
  public final CustomMediumTextView tvTitle;

  @NonNull
  public final WebView webView;

  private ActivityLocalHtmlBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlNavTop, @NonNull CustomMediumTextView tvTitle,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlNavTop = rlNavTop;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_local_html, null, false);
    int id;
    missingId: {
      // XML IDs here use underscores and differ from the field names, e.g. iv_btn_back is stored
      // as ivBack, so search the layout by ID rather than by field name.
      id = R.id.iv_btn_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rl_nav_top;
      RelativeLayout rlNavTop = rootView.findViewById(id);
      if (rlNavTop == null) {
        break missingId;
      }

      id = R.id.tv_title;
      CustomMediumTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout; any other class throws
      // ClassCastException.
      return new ActivityLocalHtmlBinding((RelativeLayout) rootView, ivBack, rlNavTop, tvTitle,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
