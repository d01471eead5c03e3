/*
 * InterstitialListener calls this after a shown interstitial is closed, before the next ad is
 * requested.
 */
package com.prilaren.ads.listener;

public interface AdClosedCallback {
    void onClosed();
}
