// Stand-in for the Google Mobile Ads SDK: events of a shown full-screen ad. As no ad ever loads,
// none is shown and the stand-in never calls these.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
