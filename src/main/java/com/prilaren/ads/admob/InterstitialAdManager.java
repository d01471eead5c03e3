package com.prilaren.ads.admob;

import android.content.Context;

import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.k;
import com.prilaren.ads.AdManager;
import com.prilaren.ads.listener.AdClosedCallback;

/**
 * 插屏广告类
 */
public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    private k interstitialAd = null;

    AdClosedCallback callback;

    private boolean enabled = true;
    boolean adFailed;

    /**
     * Each TEST_DEVICE_IDS entry is passed to the builder for every request made here, banner
     * requests included.
     */
    private e_2.a_2 createRequestBuilder() {
        e_2.a_2 builder = new e_2.a_2();

        for (String id : TestDevices.TEST_DEVICE_IDS) {
            builder.c(id);
        }
        return builder;
    }

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Also used for the first request after load and when showAd has nothing to show; does nothing
     * before load.
     */
    final void notifyAdClosed() {
        if (interstitialAd != null) {
            interstitialAd.c(createRequestBuilder().d());
        }
    }

    public e_2 createAdRequest() {
        return createRequestBuilder().d();
    }

    public boolean showAd(AdClosedCallback cb) {
        // Stored even when nothing is shown, replacing any earlier callback.
        callback = cb;
        if (interstitialAd != null) {
            if (interstitialAd.b()) {
                interstitialAd.i();
                return true;
            }
            notifyAdClosed();
        }
        return false;
    }

    public void load(Context context) {
        enabled = AdManager.getInstance().getConfig().isEnabled();
        // When disabled on the first load, no ad object exists, so showAd returns false.
        if (!enabled) {
            return;
        }
        interstitialAd = new k(context);
        interstitialAd.f(AdManager.getInstance().getConfig().getInterstitialId());

        // The listener is attached before the first request so its events reach this manager.
        interstitialAd.d(new InterstitialListener(this));

        notifyAdClosed();
    }

}
