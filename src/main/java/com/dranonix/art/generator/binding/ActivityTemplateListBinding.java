/*
 * Inflates the activity_template_list layout and returns an object that holds its RelativeLayout
 * root and fourteen child views. Among them are three parallel groups (abstract, all and
 * generative), each a CustomRegularTextView, a plain View and a RelativeLayout, plus a
 * RecyclerView, a ViewPager2, a FrameLayout and a back ImageView. inflate, the only factory, looks
 * up every child in a fixed order and either builds the object with all of them non-null or throws
 * a NullPointerException naming the first absent id.
 */
package com.dranonix.art.generator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ActivityTemplateListBinding {
  /**
   * Typed RelativeLayout because of the cast in inflate; exposed only through getRootView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final CustomRegularTextView abstractText;

  /**
   * The three icon views are typed as plain View, so the layout can place any view class under
   * abstractIconView, allIconView and generativeIconView.
   */
  @NonNull
  public final View abstractIconView;

  @NonNull
  public final CustomRegularTextView allText;

  @NonNull
  public final View allIconView;

  /**
   * Typed FrameLayout here, looked up under flLoading; a view of another class under that id fails
   * the typed assignment in inflate.
   */
  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final CustomRegularTextView generativeText;

  @NonNull
  public final View generativeIconView;

  @NonNull
  public final RelativeLayout tabAbstractLayout;

  @NonNull
  public final RelativeLayout tabAllLayout;

  @NonNull
  public final RelativeLayout tabGenerativeLayout;

  /**
   * An androidx RecyclerView found under rvTab.
   */
  @NonNull
  public final RecyclerView tabRecycler;

  @NonNull
  public final View splitView;

  /**
   * An androidx ViewPager2 found under vpTemplate; the field name does not match that id.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameters follow field order; three CustomRegularTextView, three View and three
   * RelativeLayout parameters sit among them, so swapping two of one type would compile and mix up
   * the tab groups.
   */
  private ActivityTemplateListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backIcon,
      @NonNull CustomRegularTextView abstractText, @NonNull View abstractIconView,
      @NonNull CustomRegularTextView allText, @NonNull View allIconView,
      @NonNull FrameLayout loadingLayout, @NonNull CustomRegularTextView generativeText,
      @NonNull View generativeIconView, @NonNull RelativeLayout tabAbstractLayout,
      @NonNull RelativeLayout tabAllLayout, @NonNull RelativeLayout tabGenerativeLayout,
      @NonNull RecyclerView tabRecycler, @NonNull View splitView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.abstractText = abstractText;
    this.abstractIconView = abstractIconView;
    this.allText = allText;
    this.allIconView = allIconView;
    this.loadingLayout = loadingLayout;
    this.generativeText = generativeText;
    this.generativeIconView = generativeIconView;
    this.tabAbstractLayout = tabAbstractLayout;
    this.tabAllLayout = tabAllLayout;
    this.tabGenerativeLayout = tabGenerativeLayout;
    this.tabRecycler = tabRecycler;
    this.splitView = splitView;
    this.viewPager = viewPager;
  }

  /**
   * Always the root cast in inflate, returned unchanged on every call.
   */
  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach set to false gives a detached tree whose root has no parent
    // LayoutParams; the caller attaches it.
    View rootView = inflater.inflate(R.layout.activity_template_list, null, false);
    // id holds the view currently looked up; it is reported if that view is missing
    int id;
    // A failed lookup breaks out of this labeled block, skipping the constructor, and reaches the
    // throw with id set to the failed lookup.
    missingId: {
      // Lookups go in alphabetical order of id name; if rlTabAll were missing, the first six
      // lookups would pass and the seventh would stop the scan, leaving rlTabGenerative through
      // vpTemplate unchecked.
      id = R.id.abstractIconView;
      // findViewById searches the whole tree, root included; a null result means no view in the
      // tree has this id.
      View abstractIconView = rootView.findViewById(id);
      if (abstractIconView == null) {
        break missingId;
      }

      id = R.id.allIconView;
      View allIconView = rootView.findViewById(id);
      if (allIconView == null) {
        break missingId;
      }

      id = R.id.flLoading;
      FrameLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.generativeIconView;
      View generativeIconView = rootView.findViewById(id);
      if (generativeIconView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.rlTabAbstract;
      RelativeLayout tabAbstractLayout = rootView.findViewById(id);
      if (tabAbstractLayout == null) {
        break missingId;
      }

      id = R.id.rlTabAll;
      RelativeLayout tabAllLayout = rootView.findViewById(id);
      if (tabAllLayout == null) {
        break missingId;
      }

      id = R.id.rlTabGenerative;
      RelativeLayout tabGenerativeLayout = rootView.findViewById(id);
      if (tabGenerativeLayout == null) {
        break missingId;
      }

      id = R.id.rvTab;
      RecyclerView tabRecycler = rootView.findViewById(id);
      if (tabRecycler == null) {
        break missingId;
      }

      id = R.id.splitView;
      View splitView = rootView.findViewById(id);
      if (splitView == null) {
        break missingId;
      }

      id = R.id.tvAbstract;
      CustomRegularTextView abstractText = rootView.findViewById(id);
      if (abstractText == null) {
        break missingId;
      }

      id = R.id.tvAll;
      CustomRegularTextView allText = rootView.findViewById(id);
      if (allText == null) {
        break missingId;
      }

      id = R.id.tvGenerative;
      CustomRegularTextView generativeText = rootView.findViewById(id);
      if (generativeText == null) {
        break missingId;
      }

      id = R.id.vpTemplate;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups are non-null; the root cast throws
      // ClassCastException unless the layout's top element is a RelativeLayout.
      return new ActivityTemplateListBinding((RelativeLayout) rootView, backIcon, abstractText,
          abstractIconView, allText, allIconView, loadingLayout, generativeText, generativeIconView,
          tabAbstractLayout, tabAllLayout, tabGenerativeLayout, tabRecycler, splitView, viewPager);
    }
    // id is still the lookup that failed, so the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
