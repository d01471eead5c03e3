/*
 * Robolectric tests of the community work screen: open builds a plain activity as the caller, lets
 * the screen's static start record its intent and then builds the screen from that intent, with
 * the picture fetched from the shared server. The tests check the English prompt and the 64-pixel
 * picture, that editing starts sign-in and opens nothing more after a failed one, and that a
 * screen started without a work closes at once.
 */
package com.dranonix.art.generator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.login.LoginManager;
import com.dranonix.art.generator.manager.ProCardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import standin.SharedStandin;

/**
 * One community work, opened the way its static start method opens it; its picture comes from
 * the CDN (the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityWorksDetailTest {

    /**
     * start takes a view of the calling screen, so a bare activity with a single view as its
     * content serves as the caller; the intent it records is taken back and set up as the real
     * screen.
     */
    private CommunityWorksDetailActivity open(UserWorkDisplay work) {
        SharedStandin.get();
        Activity community = Robolectric.buildActivity(Activity.class).setup().get();
        View cover = new View(community);
        community.setContentView(cover);
        CommunityWorksDetailActivity.start(community, cover, work);
        Intent intent = shadowOf(community).getNextStartedActivity();
        return Robolectric.buildActivity(CommunityWorksDetailActivity.class, intent).setup().get();
    }

    /**
     * A work with prompts in two languages; the test expects the en entry under Robolectric's
     * default English locale.
     */
    private static UserWorkDisplay work() {
        UserWorkDisplay work = new UserWorkDisplay();
        work.setTextId(7);
        work.setImage("42_cover.jpg");
        work.setPromptDisplay(Map.of("en", "a red fox in the snow", "zh", "雪中的红狐"));
        work.setMode(1);
        return work;
    }

    @Test
    public void theWorksPictureAndPromptAreShown() throws Exception {
        CommunityWorksDetailActivity screen = open(work());
        assertEquals("a red fox in the snow", ((TextView) screen.findViewById(R.id.tvPrompt)).getText().toString());
        ImageView picture = screen.findViewById(R.id.ivWork);
        // Polls for up to 10 s, idling the main looper so the image load's posted result can land
        // and sleeping so its background work moves on.
        long end = System.currentTimeMillis() + 10_000;
        while (!(picture.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        // The stand-in CDN answers an image path with a 64 x 64 picture.
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void editingAsksForSignInAndStaysWhenSignInFails() {
        ProCardManager.getInstance().getAccountId();
        CommunityWorksDetailActivity screen = open(work());
        screen.findViewById(R.id.btnEdit).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(LoginManager.REQUEST_SIGN_IN, signIn.requestCode);
        // A started-for-result intent also sits in the plain started list; taking it here empties
        // that list, so the later assertNull sees only what the sign-in result starts.
        assertEquals(signIn.intent, shadowOf(screen).getNextStartedActivity());

        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        // Sign-in fails here (no Google Play services), so no editor opens.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aScreenWithoutAWorkCloses() {
        Activity community = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityWorksDetailActivity screen = Robolectric.buildActivity(CommunityWorksDetailActivity.class,
                new Intent(community, CommunityWorksDetailActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
    }
}
