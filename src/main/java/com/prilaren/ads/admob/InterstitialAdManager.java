/*
 * Keeps one AdMob interstitial and keeps it reloaded. load creates the ad with the configured unit
 * id only when ads are enabled, attaches an InterstitialListener and requests the first ad. showAd
 * shows the ad if it has loaded, and otherwise requests another. Each close triggers
 * notifyAdClosed, which requests the next ad. createAdRequest shares the same test-device request
 * with banners.
 */
package com.prilaren.ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prilaren.ads.AdManager;
import com.prilaren.ads.listener.AdClosedCallback;

/**
 * 插屏广告类
 */
public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    private InterstitialAd interstitialAd = null;

    AdClosedCallback callback;

    private boolean enabled = true;
    boolean adFailed;

    /**
     * Each request registers every id in TestDevices.TEST_DEVICE_IDS as a test device.
     */
    private AdRequest.Builder createRequestBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();

        for (String id : TestDevices.TEST_DEVICE_IDS) {
            builder.addTestDevice(id);
        }
        return builder;
    }

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing until load has created the ad, which happens only when ads are enabled.
     */
    final void notifyAdClosed() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(createRequestBuilder().build());
        }
    }

    public AdRequest createAdRequest() {
        return createRequestBuilder().build();
    }

    public boolean showAd(AdClosedCallback cb) {
        // Stored even when nothing is shown, so a later close of any interstitial calls this
        // latest callback.
        callback = cb;
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            }
            notifyAdClosed();
        }
        return false;
    }

    public void load(Context context) {
        // getConfig is null until AdManager.init assigns it, so load must only run from init or
        // after it.
        enabled = AdManager.getInstance().getConfig().isEnabled();
        if (!enabled) {
            return;
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdManager.getInstance().getConfig().getInterstitialId());

        interstitialAd.setAdListener(new InterstitialListener(this));

        notifyAdClosed();
    }

}
