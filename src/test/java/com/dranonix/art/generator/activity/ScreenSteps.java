package com.dranonix.art.generator.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.manager.AiDreamManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Steps the screen tests share: waiting while the main thread runs, started activities, the
 * drafts list and clicks.
 */
final class ScreenSteps {
    private final long timeoutMs;
    private final Runnable step;

    /** step runs the main thread's tasks between checks; background threads run meanwhile. */
    ScreenSteps(long timeoutMs, Runnable step) {
        this.timeoutMs = timeoutMs;
        this.step = step;
    }

    void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step.run();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /** The first activity started (from any screen) that matches; the others before it are passed over. */
    Intent nextStarted(Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        waitUntil("an activity to start", () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static AiDreamDraft findDraft(long id) {
        for (AiDreamDraft draft : drafts()) {
            if (draft != null && draft.id == id) {
                return draft;
            }
        }
        return null;
    }

    /** A copy of the drafts list, which the app's background threads change. */
    static List<AiDreamDraft> drafts() {
        AiDreamManager manager = AiDreamManager.getInstance();
        while (true) {
            try {
                synchronized (manager) {
                    return new ArrayList<>(manager.getDrafts());
                }
            } catch (ConcurrentModificationException e) {
                sleep(5);
            }
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view, or the nearest parent that listens for clicks. */
    static void click(View view) {
        View target = view;
        while (target != null && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("nothing to click around " + view, target);
        target.performClick();
    }
}
