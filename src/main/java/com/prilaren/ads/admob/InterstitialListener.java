/*
 * Forwards interstitial events to its owner. On close it calls the stored closed-callback, if any,
 * and then requests the next ad. On a load failure it sets adFailed.
 */
package com.prilaren.ads.admob;

import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener {

    final InterstitialAdManager owner;

    InterstitialListener(InterstitialAdManager owner) {
        this.owner = owner;
    }


    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (owner.callback != null) {
            owner.callback.onClosed();
        }
        owner.notifyAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        owner.adFailed = true;
    }
}
