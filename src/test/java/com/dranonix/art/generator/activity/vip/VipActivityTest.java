/*
 * Robolectric tests of VipActivity with no store installed. The first checks the default prices
 * and that tapping either plan leaves the features locked, with a toast shown and the screen still
 * open. The second follows the privacy link: it captures the started intent, builds
 * LocalHtmlActivity from that same intent, and checks its title, the URL its WebView loaded and
 * the bundled HTML asset.
 */
package com.dranonix.art.generator.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.billing.BillingManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsPricesAndAPurchaseTapLeavesTheUserUnpaid() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();

        // Google Play can't be reached, so the screen shows its own default prices.
        TextView month = activity.findViewById(R.id.tvMonthPrice);
        TextView year = activity.findViewById(R.id.tvYearPrice);
        assertEquals(activity.getString(R.string.price_monthly, "$4.99"), month.getText().toString());
        assertEquals(activity.getString(R.string.price_yearly, "$19.99"), year.getText().toString());

        // Both plans are tapped; only the latest toast is checked, so this shows the month tap
        // ends with the Google Play tip.
        activity.findViewById(R.id.rlYear).performClick();
        activity.findViewById(R.id.rlMonth).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BillingManager2.canUseFeatures());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.tips_google_play), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyLinkOpensTheLocalPage() throws Exception {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();

        activity.findViewById(R.id.tvPrivacyPolicy).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalHtmlActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent gives the page the same extras VipActivity put on it.
        LocalHtmlActivity page = Robolectric.buildActivity(LocalHtmlActivity.class, started).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = page.findViewById(R.id.web_view);
        // The URL is compared exactly as loaded, four slashes included.
        assertEquals("file:////android_asset/html/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // try-with-resources closes the asset stream; the whole file is read and decoded as UTF-8
        // before the heading is searched for.
        try (InputStream in = app.getAssets().open("html/privacy_policy.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy Policy</h1>"));
        }
    }
}
