/*
 * Inflates activity_media_select and collects its six required views: a banner container, the back
 * button, a loading spinner with its mask, the ViewPager2 of pages and the tab bar container.
 * inflate looks them up in alphabetical order of their ids and stops at the first absent one with
 * a NullPointerException naming it. When all are present, it passes them with the root to the
 * private constructor.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.R;

/** View binding for layout activity_media_select.xml */
public final class ActivityMediaSelectBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout adBannerContainer;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final RelativeLayout loadingMask;

    /**
     * ViewPager2 from androidx, which pages through a RecyclerView.Adapter rather than a
     * PagerAdapter.
     */
    @NonNull
    public final ViewPager2 pageView;

    @NonNull
    public final LinearLayout tabContainer;

    private ActivityMediaSelectBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout adBannerContainer, @NonNull ImageView btnBack,
            @NonNull ImageView ivLoading, @NonNull RelativeLayout loadingMask,
            @NonNull ViewPager2 pageView, @NonNull LinearLayout tabContainer) {
        this.rootView = rootView;
        this.adBannerContainer = adBannerContainer;
        this.btnBack = btnBack;
        this.ivLoading = ivLoading;
        this.loadingMask = loadingMask;
        this.pageView = pageView;
        this.tabContainer = tabContainer;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMediaSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated without a parent and returned unattached; the caller adds getRoot()
        // where it is shown.
        View rootView = inflater.inflate(R.layout.activity_media_select, null, false);
        int id;
        // A missing view leaves the block with its id set for the error message.
        missingId: {
            id = R.id.adBannerContainer;
            // Lookups run in this fixed order, so if several views are absent the message names
            // only the first of them.
            FrameLayout adBannerContainer = rootView.findViewById(id);
            if (adBannerContainer == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.ivLoading;
            ImageView ivLoading = rootView.findViewById(id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.loadingMask;
            RelativeLayout loadingMask = rootView.findViewById(id);
            if (loadingMask == null) {
                break missingId;
            }

            id = R.id.pageView;
            // Declared as ViewPager2, so a view with this id of another class fails here with
            // ClassCastException.
            ViewPager2 pageView = rootView.findViewById(id);
            if (pageView == null) {
                break missingId;
            }

            id = R.id.tabContainer;
            LinearLayout tabContainer = rootView.findViewById(id);
            if (tabContainer == null) {
                break missingId;
            }

            // The root cast requires activity_media_select's top element to be a RelativeLayout.
            return new ActivityMediaSelectBinding((RelativeLayout) rootView, adBannerContainer,
                    btnBack, ivLoading, loadingMask, pageView, tabContainer);
        }
        // getResourceName turns the int id into its qualified resource name, so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
