/*
 * Robolectric tests that run VipActivity purchases through TestPlayStore, which each test installs
 * on the application before building the activity. The outcome is read from the static state of
 * BillingManager2, so tearDown uninstalls the store after every test. The tests cover a yearly
 * purchase that unlocks features and suppresses ads, a monthly purchase that is cleared and then
 * found again by a purchase query, and a purchase from a store signing with a foreign key that
 * unlocks nothing.
 */
package com.dranonix.art.generator.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.ads.AdFrequencyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Purchases through a test-side Google Play (TestPlayStore) that lets them go through: the app's
 * own billing code, signature check included, decides whether the features open.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayPurchaseTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so a store installed by one test never reaches the next.
        TestPlayStore.uninstall();
    }

    @Test
    public void aSubscriptionBoughtOnTheVipScreenOpensTheProFeatures() throws Exception {
        new TestPlayStore().install(app);
        // Confirms the features start locked, so the later true results come from this purchase.
        assertFalse(BillingManager2.canUseFeatures());

        // The activity is built after the store is installed, so it reads its prices from that
        // store.
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The prices now come from the store.
        assertEquals(activity.getString(R.string.price_yearly, "€2.50"),
                ((TextView) activity.findViewById(R.id.tvYearPrice)).getText().toString());
        activity.findViewById(R.id.rlYear).performClick();

        assertTrue(BillingManager2.canUseFeatures());
        assertTrue(BillingManager2.isYearlyUnlocked());
        // A successful purchase finishes the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A subscriber gets no open-app ad and no reward-ad offer.
        assertFalse(AdFrequencyManager.getInstance().isOpenAppAdAllowed());
        assertFalse(AdFrequencyManager.getInstance().canShowRewardAd());
    }

    @Test
    public void aRestoreFindsTheSubscriptionAgain() throws Exception {
        new TestPlayStore().install(app);
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        activity.findViewById(R.id.rlMonth).performClick();
        // Passing null clears the unlocked state, as the next assertion confirms, so only the
        // query below can unlock the features again.
        BillingManager2.handleQueryResult(null);
        assertFalse(BillingManager2.canUseFeatures());

        // The query goes through BillingManager rather than BillingManager2, and its result sets
        // the monthly flag.
        BillingManager.getInstance().queryPurchases();

        assertTrue(BillingManager2.isMonthlyUnlocked());
        assertTrue(BillingManager2.canUseFeatures());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyOpensNothing() throws Exception {
        TestPlayStore.signingWithForeignKey().install(app);

        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        activity.findViewById(R.id.rlYear).performClick();

        assertFalse(BillingManager2.canUseFeatures());
        // The screen stays open because the purchase was not accepted.
        assertFalse(activity.isFinishing());
    }
}
