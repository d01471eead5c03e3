package com.dranonix.art.generator.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.manager.ProCardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    @Test
    public void aRewardAdThatDoesNotFillLeavesTheCardsUnchanged() {
        ProCardInfo info = new ProCardInfo();
        info.extra = 3;
        info.daily = 1;
        ProCardManager.getInstance().updateCardInfo(info);
        int rewardAds = AdFrequencyManager.getInstance().getRewardAdCount();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        RewardAdManager.RewardAdListener listener = new RewardAdManager.RewardAdListener() {
            @Override
            public void onRewardEarned() {
                events.add("reward");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdFailedToShow() {
                events.add("failed to show");
            }

            @Override
            public void onAdShown() {
                events.add("shown");
            }
        };

        // Nothing is loaded: the first try starts a load, the second finds it still loading.
        assertFalse(RewardAdManager.getInstance().showAd(activity, listener));
        assertFalse(RewardAdManager.getInstance().showAd(activity, listener));
        shadowOf(Looper.getMainLooper()).idle();
        // The load came back without an ad, so there is still nothing to show.
        assertFalse(RewardAdManager.getInstance().showAd(activity, listener));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.isEmpty());
        assertEquals(3, ProCardManager.getInstance().getExtraCards());
        assertEquals(1, ProCardManager.getInstance().getDailyCount());
        assertEquals(rewardAds, AdFrequencyManager.getInstance().getRewardAdCount());
    }
}
