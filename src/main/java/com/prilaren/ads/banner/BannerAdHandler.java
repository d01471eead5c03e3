/*
 * Places one AdMob banner in an activity's layout_admob_banner_ad container and follows the host's
 * lifecycle. The first loadBanner call creates a 320x50 dp AdView, centres it and keeps it hidden.
 * Each call then requests an ad using InterstitialAdManager's request. The listener shows the view
 * once an ad loads and hides it when loading fails. pause and destroy forward to the view once it
 * exists.
 */
package com.prilaren.ads.banner;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dranonix.art.generator.R;
import com.prilaren.ads.AdManager;
import com.prilaren.ads.admob.InterstitialAdManager;
import com.prilaren.common.AppContext;

public class BannerAdHandler {

    private RelativeLayout container;
    private AdSize adSize = AdSize.BANNER;

    private AdView adView = null;

    /**
     * Refers to the adView field. The listener is attached only after that field is assigned, so
     * the field is set whenever an event arrives.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            adView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);
        }
    };

    public BannerAdHandler(Activity activity) {
        // Null when the activity's layout lacks this id. loadBanner then logs and returns without
        // creating a view.
        container = activity.findViewById(R.id.layout_admob_banner_ad);
    }

    public int dpToPx(float dp) {
        Resources resources = AppContext.context.getResources();
        float density = resources.getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 50 dp at density 2.75 gives 137.5 +
        // 0.5 = 138.0, which becomes 138 px.
        int px = (int) (dp * density + 0.5f);
        return px;
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }

    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void loadBanner() {
        if (!AdManager.getInstance().isInitialized()) {
            Log.e("BannerAdHandler", "AdManager没有完成初始化");
            return;
        }
        if (container == null) {
            Log.e("BannerAdHandler", "R.id.layout_admob_banner_ad为空!");
            return;
        }


        // Resumes a paused view before the enabled check, so it resumes even when ads are now
        // disabled.
        if (adView != null) {
            adView.resume();
        }
        // 不显示广告
        if (!AdManager.getInstance().getConfig().isEnabled()) {
            return;
        }

        // The view is built only once. Later calls reuse it and only request a fresh ad.
        if (adView == null) {
            adView = new AdView(container.getContext());
            adView.setAdUnitId(AdManager.getInstance().getConfig().getBannerId());
            adView.setAdSize(adSize);
            adView.setAdListener(adListener);

            adView.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(50)));
            // Reads back the params just set, so centring rules can be added to the same 320x50 dp
            // layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            adView.setLayoutParams(params);

            container.addView(adView);

            // Stays hidden until the listener's onAdLoaded makes it visible.
            adView.setVisibility(View.INVISIBLE);
        }

        try {
            adView.loadAd(InterstitialAdManager.getInstance().createAdRequest());
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }
}
