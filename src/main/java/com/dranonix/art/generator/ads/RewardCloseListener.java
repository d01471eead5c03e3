/*
 * Adapts the SDK's earned-reward callback to RewardAdListener.onRewardEarned; the reward item's
 * type and amount are not passed on.
 */
package com.dranonix.art.generator.ads;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardCloseListener implements OnUserEarnedRewardListener {

    public final RewardAdManager.RewardAdListener listener;

    @Override
    public final void onUserEarnedReward(RewardItem ad) {
        listener.onRewardEarned();
    }

    public RewardCloseListener(final RewardAdManager.RewardAdListener listener) {
        this.listener = listener;
    }
}
