// Stand-in for the Google Mobile Ads SDK: the listener of a banner or interstitial (the older API
// with onAdFailedToLoad(int)). The stand-in only ever calls onAdFailedToLoad.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
