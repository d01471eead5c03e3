/*
 * Holds at most one preloaded rewarded ad from the Google Mobile Ads SDK and shows it on request.
 * loadAd starts a request unless one is in flight, and the load callback either stores the ad or
 * clears it, ending the loading state in both cases. showAd succeeds only with a stored ad; it
 * forwards full-screen events to the caller's listener, passes reward events through
 * RewardCloseListener, and after dismissal or a show failure drops the used ad and preloads the
 * next.
 */
package com.dranonix.art.generator.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardAdManager {
    /**
     * Events a caller receives for one successful showAd; onRewardEarned arrives through
     * RewardCloseListener, the others from the full-screen callback.
     */
    public interface RewardAdListener {
        void onRewardEarned();

        void onAdDismissed();

        void onAdFailedToShow();

        void onAdShown();
    }

    private RewardedAd rewardedAd;
    /**
     * True from the call to RewardedAd.load until either load callback fires; it blocks duplicate
     * loads and makes showAd refuse.
     */
    private boolean loading;

    private static class InstanceHolder {
        private static final RewardAdManager instance = new RewardAdManager();
    }

    RewardAdManager() {
    }

    public static RewardAdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void loadAd(Context context) {
        if (loading) {
            return;
        }
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("RewardAdManager",
                      "onAdFailedToLoad: " + loadAdError.getMessage());
                rewardedAd = null;
                loading = false;
            }

            @Override
            public void onAdLoaded(RewardedAd dtoAd) {
                RewardAdManager.this.rewardedAd = dtoAd;
                loading = false;
            }
        };
        loading = true;
        RewardedAd.load(context, adUnitId, adRequest, adLoadCallback);
    }

    public boolean showAd(Activity activity, RewardAdListener listener) {
        // A false return means nothing is shown and no listener method is called for this attempt.
        if (loading) {
            return false;
        }
        RewardedAd ad = this.rewardedAd;
        if (ad == null) {
            // With no ad stored, a load is started so a later call can succeed, but this call
            // still returns false.
            loadAd(activity);
            return false;
        } else {

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    listener.onAdShown();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    listener.onAdFailedToShow();
                    rewardedAd = null;
                    loadAd(activity);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    listener.onAdDismissed();
                    // A rewarded ad is shown once, so the reference is dropped and a fresh one
                    // loaded for the next showAd.
                    rewardedAd = null;
                    loadAd(activity);
                }
            };
            ad.setFullScreenContentCallback(fullScreenContentCallback);
            rewardedAd.show(activity, new RewardCloseListener(listener));
            return true;
        }
    }

}
