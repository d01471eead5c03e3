package com.dranonix.art.generator.ad;

import com.dranonix.art.generator.ads.RewardAdManager;

/**
 * A reward ad's listener that runs one task once the ad is over (closed or failed to show).
 */
public class AdLoadListener implements RewardAdManager.RewardAdListener {
    private final Runnable onClosed;

    public AdLoadListener(Runnable onClosed) {
        this.onClosed = onClosed;
    }

    @Override
    public void onRewardEarned() {
    }

    @Override
    public void onAdDismissed() {
        onClosed.run();
    }

    @Override
    public void onAdFailedToShow() {
        onClosed.run();
    }

    @Override
    public void onAdShown() {
    }
}
