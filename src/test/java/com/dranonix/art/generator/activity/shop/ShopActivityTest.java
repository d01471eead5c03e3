/*
 * Robolectric tests that open ShopActivity against the app's process-wide ProCardManager and
 * AdFrequencyManager state. Each test seeds cached card counts with setCards, gets a token through
 * obtainToken, opens the shop with open, and then waits in awaitCardsFromServer until the shop's
 * reply has changed the daily count. Both tests call these helpers in that order, and state left
 * in the two managers carries from one step to the next.
 */
package com.dranonix.art.generator.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.ads.AdFrequencyManager;
import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.view.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Signs the device in to the (stand-in) server, as the app does before its first Dream. */
    private static void obtainToken() throws InterruptedException {
        // The callback may run on another thread, so a one-count latch lets this thread block
        // until the token is stored; if it has not arrived within 15 seconds, the assertion fails
        // the test instead of hanging.
        CountDownLatch done = new CountDownLatch(1);
        DreamRequestManager.generateToken(token -> {
            ProCardManager.getInstance().setToken(token);
            done.countDown();
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    private static void setCards(int extra, int daily) {
        // A fresh ProCardInfo replaces both counts at once, so setCards(0, 0) means no extra and
        // no daily cards.
        ProCardInfo info = new ProCardInfo();
        info.extra = extra;
        info.daily = daily;
        ProCardManager.getInstance().updateCardInfo(info);
    }

    private ShopActivity open(int fromType) {
        // The extra's value is passed through unchanged; the two tests open the shop with 2 and 3.
        Intent intent = new Intent(app, ShopActivity.class).putExtra("INPUT_FROM_TYPE", fromType);
        // setup() takes the activity through create, start and resume, so its views and its card
        // query are live when it returns.
        return Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
    }

    /** Waits for the shop's card query to the (stand-in) server to come back and be applied. */
    private static void awaitCardsFromServer() throws InterruptedException {
        // A daily count of 0 is taken to mean the reply has not been applied yet. Callers must
        // therefore seed daily as 0 first, or the loop exits at once.
        long end = System.currentTimeMillis() + 15000;
        while (ProCardManager.getInstance().getDailyCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each pass sleeps 20 ms, then runs whatever was posted to the main looper, so a reply
            // handed to the main thread is applied; the loop gives up after 15 seconds.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ProCardManager.getInstance().getDailyCount() > 0);
    }

    @Test
    public void showsItsTwoPagesAndTheCardCount() throws Exception {
        setCards(7, 0);
        obtainToken();
        ShopActivity shop = open(2);
        awaitCardsFromServer();

        // The server knows of no extra cards for this account, so its count replaces the 7 cached.
        assertEquals("0", ((TextView) shop.findViewById(R.id.tvProCardsCount)).getText().toString());
        CustomViewPager pager = shop.findViewById(R.id.viewPager);
        assertEquals(2, pager.getChildCount());
        // The page index is scrollX divided by the page width, for example 0 / 1080 = 0 for the
        // first page.
        assertEquals(0, pager.getScrollX() / pager.getWidth());
        assertTrue(((TextView) shop.findViewById(R.id.tvPriceYear)).getText().toString().contains("$19.99"));

        shop.findViewById(R.id.tvExtraCards).performClick();

        // After the click the pager has scrolled one full width, for example 1080 / 1080 = 1,
        // which is the second page.
        assertEquals(1, pager.getScrollX() / pager.getWidth());
        assertEquals("$0.99", ((TextView) shop.findViewById(R.id.tv10CardsPrice)).getText().toString());
        assertEquals("$3.99", ((TextView) shop.findViewById(R.id.tv100CardsPrice)).getText().toString());
    }

    @Test
    public void aRewardAdThatDoesNotFillLeavesTheCardsUnchanged() throws Exception {
        setCards(0, 0);
        obtainToken();
        ShopActivity shop = open(3);
        awaitCardsFromServer();
        // The day's cards are used up: leaving the shop offers a reward ad.
        setCards(0, 0);
        // Snapshot taken before the offer, so the final assertion shows that no reward ad was
        // counted.
        int rewardAds = AdFrequencyManager.getInstance().getRewardAdCount();

        shop.onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tvBtnOk).performClick();
        // Runs the work the OK tap posted to the main thread before the outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // No ad to show: the shop closes without granting a reward.
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).getResultCode());
        assertNull(shadowOf(shop).getResultIntent());
        assertEquals(0, ProCardManager.getInstance().getExtraCards());
        assertFalse(ProCardManager.getInstance().hasRemainingCards());
        assertEquals(rewardAds, AdFrequencyManager.getInstance().getRewardAdCount());
    }
}
