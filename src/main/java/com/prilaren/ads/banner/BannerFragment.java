/*
 * Base activity whose lifecycle drives a BannerAdHandler. onResume creates the handler once and
 * loads a banner on every resume. onPause pauses the banner and onDestroy destroys it. Its layout
 * needs layout_admob_banner_ad for a banner to appear.
 */
package com.prilaren.ads.banner;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class BannerFragment extends FragmentActivity {

    private BannerAdHandler bannerHandler;
    private boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (bannerHandler != null) {
            bannerHandler.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (bannerHandler != null) {
            bannerHandler.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enabled && bannerHandler == null) {
            // Created in onResume rather than onCreate, so findViewById runs after the layout has
            // been set.
            bannerHandler = new BannerAdHandler(BannerFragment.this);
        }
        if (bannerHandler != null) {
            bannerHandler.loadBanner();
        }
    }


}
