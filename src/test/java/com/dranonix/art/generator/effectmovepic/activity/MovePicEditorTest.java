/*
 * Runs the move-picture editor under Robolectric. setUp writes a 300x200 single-colour PNG and
 * describes it as FileItem JSON. It takes the intent that launchWithImage records on a bare host
 * activity, builds the editor from it, then pumps the main looper until loading is hidden and the
 * player holds a drawable. The tests drive the editor through its binding's buttons, synthetic
 * touch drags and the seek bar listener. They check both the activity's own lists and
 * movePicManager's copies, so UI state and engine state are seen to agree.
 */
package com.dranonix.art.generator.effectmovepic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.bean.media.MediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The move-picture editor, started by launchWithImage's intent on a small picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovePicEditorTest {
    private Application app;
    private MovePicAIEffectEditActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "move_pic_source.png");
        // NATIVE graphics mode makes this bitmap and its PNG encoding real, so the editor decodes
        // actual pixels.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This JSON string is the info argument launchWithImage takes.
        String info = JSON.toJSONString(new FileItem(picture.getPath(), picture.getName(), "", MediaType.IMAGE));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MovePicAIEffectEditActivity.launchWithImage(host, info);
        // Robolectric only records the started intent, so it is taken here and used to build the
        // editor directly with the extras launchWithImage set.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("launchWithImage starts the editor", intent);
        activity = Robolectric.buildActivity(MovePicAIEffectEditActivity.class, intent).setup().get();
        // Loading is asynchronous; waitFor advances the looper until both conditions hold, failing
        // after 30 s.
        waitFor("the picture is loaded", () -> activity.binding.loadingLayout.getVisibility() == View.GONE
                && ((ImageView) activity.binding.playerView).getDrawable() != null);
    }

    @Test
    public void editsUndoRedoEffectSpeedAndExport() {
        activity.binding.btnTabEdit.performClick();
        // In edit mode one drag makes one arrow path, seen in both the activity's list and the
        // manager's.
        drag(60, 60, 180, 120);
        assertEquals(1, activity.arrowPaths.size());
        assertEquals(1, activity.movePicManager.getArrowPaths().size());

        activity.binding.btnAnchor.performClick();
        // A drag that starts and ends at 100,70 places a single anchor there.
        drag(100, 70, 100, 70);
        assertEquals(1, activity.anchorPoints.size());
        // Undo and redo availability is shown by isSelected: one step can be undone and nothing
        // redone.
        assertTrue(activity.binding.btnUndo.isSelected());
        assertFalse(activity.binding.btnRedo.isSelected());

        // Two undos remove the anchor and then the arrow, the newest first, leaving redo
        // available.
        activity.binding.btnUndo.performClick();
        activity.binding.btnUndo.performClick();
        assertEquals(0, activity.anchorPoints.size());
        assertEquals(0, activity.movePicManager.getArrowPaths().size());
        assertFalse(activity.binding.btnUndo.isSelected());
        assertTrue(activity.binding.btnRedo.isSelected());

        // Two redos restore both steps in the manager; with nothing left to redo, the redo button
        // is deselected.
        activity.binding.btnRedo.performClick();
        activity.binding.btnRedo.performClick();
        assertEquals(1, activity.movePicManager.getArrowPaths().size());
        assertEquals(1, activity.movePicManager.getAnchorPoints().size());
        assertFalse(activity.binding.btnRedo.isSelected());

        activity.binding.btnSpeed.performClick();
        // No real touch ends here, so onStopTrackingTouch is invoked directly before the speed is
        // read; progress 75 must give speed 1.5.
        activity.binding.seekBar.setProgress(75);
        shadowOf(activity.binding.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.binding.seekBar);
        assertEquals(1.5f, activity.movePicManager.getSpeed(), 0.001f);

        activity.binding.btnTabStyle.performClick();
        // The adapter position is used as a child index, which picks the effect's view only while
        // the list shows from its first item.
        int glow = activity.effectAdapter.findPosition("glow_001");
        ViewGroup effects = activity.binding.rvEffects;
        effects.getChildAt(glow).performClick();
        assertEquals("glow_001", activity.movePicManager.getSelectedEffect().name);
        // Selecting an effect starts loading again; saving is attempted only once that loading has
        // ended.
        waitFor("the effect's loading ends", () -> activity.binding.loadingLayout.getVisibility() == View.GONE);

        activity.binding.btnSave.performClick();
        // Export finishes in the background, so the application's started-activity queue is peeked
        // without consuming it until GenerativeSaveActivity is next.
        waitFor("the save screen opens", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && GenerativeSaveActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent save = shadowOf(app).getNextStartedActivity();
        // The save intent must carry type 9 and a video path in the export dir, and the video must
        // already exist as a file.
        assertEquals(9, save.getIntExtra("INPUT_FROM_TYPE", 0));
        assertEquals(MovePicAIEffectEditActivity.getExportDir() + "UniDream_move_pic_effect.mp4",
                save.getStringExtra("movePicVideoPath"));
        assertTrue(new File(save.getStringExtra("movePicVideoPath")).isFile());
    }

    @Test
    public void freezeIndicatorsAndClearFreeze() {
        activity.binding.btnTabEdit.performClick();
        // Each btnFreeze press swaps between freeze and eraser mode, and exactly one indicator is
        // selected at a time.
        activity.binding.btnFreeze.performClick();
        assertTrue(activity.binding.freezeModeIndicator.isSelected());
        assertFalse(activity.binding.eraserModeIndicator.isSelected());
        activity.binding.btnFreeze.performClick();
        assertTrue(activity.binding.eraserModeIndicator.isSelected());
        assertFalse(activity.binding.freezeModeIndicator.isSelected());

        // A third press returns to freeze mode, so this drag draws a freeze stroke.
        activity.binding.btnFreeze.performClick();
        drag(40, 40, 120, 90);
        activity.binding.btnClearFreeze.performClick();
        assertEquals(0, activity.movePicManager.getFreezePaths().size());
        // A new stroke after clearing must leave exactly one path, without the cleared stroke
        // coming back.
        drag(150, 100, 200, 140);
        assertEquals("the cleared stroke stays cleared", 1, activity.movePicManager.getFreezePaths().size());
        assertEquals(1, activity.freezePaths.size());
    }

    /**
     * Sends down at the start, moves to the midpoint and to the end, then up, 10 ms apart, and
     * idles the main looper so posted work runs before the caller asserts. Equal start and end
     * points give a gesture that never moves.
     */
    private void drag(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        View touch = activity.binding.touchView;
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each round advances the Robolectric main looper by 50 ms of fake time, then sleeps 10 ms of
     * real time so background threads can progress; fails once 30 s of wall-clock time have
     * passed.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wrapped so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }
}
