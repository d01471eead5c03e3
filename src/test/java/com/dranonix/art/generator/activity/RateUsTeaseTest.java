/*
 * Drives the rate-us feedback screen under Robolectric. A bare host activity calls
 * RateUsTeaseActivity.start with enter type 2, and the test builds the screen from the intent that
 * call queued. It then ticks answers and submits. The server from SharedStandin.get() is polled
 * until it has recorded the tease carrying this run's unique "other" text, and the fields sent are
 * checked. Closing the thanks dialog must also finish the screen.
 */
package com.dranonix.art.generator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dranonix.art.generator.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import standin.SharedStandin;
import standin.StandinServer;

/**
 * The rate-us feedback form (started as the image-to-image editor starts it, enter type 2) sends
 * the ticked answers to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsTeaseTest {

    @Test
    public void theTickedAnswersAreSentAndThankedFor() throws Exception {
        StandinServer server = SharedStandin.get();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        RateUsTeaseActivity.start(editor, 2);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        RateUsTeaseActivity screen = Robolectric.buildActivity(RateUsTeaseActivity.class, intent).setup().get();
        ViewGroup options = screen.findViewById(R.id.optionContainer);
        // The clicks below rely on this count: children 0, 2 and 5 are the option rows they tick.
        assertEquals(6, options.getChildCount());

        // Nothing ticked: the submit button does nothing.
        screen.findViewById(R.id.btnSubmit).performClick();
        // No dialog exists yet, so a submit with nothing ticked neither sends nor thanks.
        assertNull(ShadowDialog.getLatestDialog());

        options.getChildAt(0).performClick();
        options.getChildAt(2).performClick();
        options.getChildAt(5).performClick();
        // A second click on row 5 unticks it, so only rows 0 and 2 stay ticked, which is why
        // selectQuestions is expected to be "0,2".
        options.getChildAt(5).performClick();
        // The random suffix makes this text unique, so a tease recorded by another run on the
        // shared server is never picked up.
        String other = "slow start " + UUID.randomUUID();
        ((EditText) screen.findViewById(R.id.etOther)).setText(other);
        ((EditText) screen.findViewById(R.id.etContact)).setText("me@example.com");
        screen.findViewById(R.id.btnSubmit).performClick();

        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        JsonNode sent = null;
        long end = System.currentTimeMillis() + 10_000;
        // The tease arrives asynchronously. Each round rescans every recorded tease, runs the main
        // looper's pending tasks and sleeps 10 ms, for at most 10 s. If nothing matches, sent
        // stays null and the first assertion below throws.
        while (sent == null && System.currentTimeMillis() < end) {
            for (JsonNode tease : server.teases()) {
                if (other.equals(tease.path("other").asText())) {
                    sent = tease;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("0,2", sent.path("selectQuestions").asText());
        assertEquals(2, sent.path("enterType").asInt());
        assertEquals("me@example.com", sent.path("contact").asText());
        assertEquals(0, sent.path("vipState").asInt());

        // The close control is found by its "close" tag inside the dialog's content view, not by
        // an id.
        thanks.findViewById(android.R.id.content).findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(thanks.isShowing());
        assertTrue(screen.isFinishing());
    }
}
