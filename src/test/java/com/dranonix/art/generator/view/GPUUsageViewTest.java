/*
 * Builds two GPUUsageView instances and starts the timer once on one and twice on the other. It
 * advances the main looper 900 ms, then renders both into 200x100 bitmaps and compares them pixel
 * for pixel. If a second startTimer added a second tick source, the twice-started grid would drift
 * further and the images would differ.
 */
package com.dranonix.art.generator.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The usage chart's grid drifts one step a tick, however often its timer is started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GPUUsageViewTest {

    @Test
    public void startingTheTimerAgainKeepsOneTickAtATime() {
        GPUUsageView once = new GPUUsageView(RuntimeEnvironment.getApplication(), null);
        GPUUsageView twice = new GPUUsageView(RuntimeEnvironment.getApplication(), null);
        once.startTimer();
        twice.startTimer();
        twice.startTimer();
        // idleFor moves the paused looper's clock forward and runs every tick that falls due in
        // those 900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(drawn(once).sameAs(drawn(twice)));
        // Stopping both timers leaves no ticks scheduled on the main looper after the test.
        once.stopTimer();
        twice.stopTimer();
    }

    private static Bitmap drawn(GPUUsageView view) {
        // Lays the view out at the bitmap's size, since a view that was never laid out has zero
        // size.
        view.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
