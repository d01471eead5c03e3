/*
 * Exercises the debug menu and the two tools it opens. DebugMenuTrigger shows DebugMenuDialog
 * after five taps. The crash browser lists uncaught exceptions recorded by CrashLogManager. The
 * event screen is built from FirebaseEventLogger version events through DebugRecordManager. setUp
 * enables the trigger and tearDown turns it off again. Both tools load data through their managers
 * and update the lists on the main looper, so the drain helpers wait for a manager callback before
 * idling that looper.
 */
package com.prilaren.debugmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.prilaren.analytics.FirebaseEventLogger;
import com.prilaren.analytics.debug.DebugRecordManager;
import com.prilaren.common.AppContext;
import com.prilaren.crash.acitivity.CrashBrowseActivity;
import com.prilaren.crashlog.CrashLogManager;
import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        DebugMenuTrigger.init(true, app);
    }

    @After
    public void tearDown() {
        DebugMenuTrigger.init(false, app);
    }

    @Test
    public void fiveTapsOpenTheMenuWhoseItemsOpenTheTools() {
        // A real host activity gives the dialog a context and records the activities the menu
        // items start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Trigger off (as App sets it): the area gets no listener, so taps open nothing.
        DebugMenuTrigger.init(false, app);
        View offArea = new FrameLayout(host);
        DebugMenuTrigger.bindTrigger(offArea);
        tap(offArea, 5);
        assertNull(ShadowDialog.getLatestDialog());

        DebugMenuTrigger.init(true, app);
        View area = new FrameLayout(host);
        host.setContentView(area);
        DebugMenuTrigger.bindTrigger(area);
        // No dialog after four taps but one after the fifth pins the count at exactly five.
        tap(area, 4);
        assertNull(ShadowDialog.getLatestDialog());
        tap(area, 1);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof DebugMenuDialog && menu.isShowing());

        // Choosing an item must close the menu and start the tool, read back as the host's next
        // started activity.
        menu.findViewById(R.id.tv_crash_debug).performClick();
        assertFalse(menu.isShowing());
        assertEquals(CrashBrowseActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Five more taps must open the menu again, so the count works after a first opening.
        tap(area, 5);
        Dialog secondMenu = ShadowDialog.getLatestDialog();
        secondMenu.findViewById(R.id.tv_event_debug).performClick();
        assertFalse(secondMenu.isShowing());
        assertEquals(EventSelectActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void caughtCrashIsListedUnresolvedUntilMarkedResolved() throws Exception {
        // The exception goes uncaught on its own thread, and the test expects the crash logging to
        // record it; join makes sure the thread has ended before the screen loads.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("debug test crash");
        });
        thread.start();
        thread.join();

        CrashBrowseActivity activity = Robolectric.buildActivity(CrashBrowseActivity.class).setup().get();
        drainCrashLogs();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Exactly one row assumes no other unresolved crash was logged in this sandbox.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(IllegalStateException.class.getName(), text(row, R.id.tv_class));
        assertEquals("debug test crash", text(row, R.id.tv_message));

        // Ticking resolved drops the row from the default list; tv_resolved then switches the list
        // to resolved crashes, where it shows again.
        row.findViewById(R.id.cb_resolved).performClick();
        drainCrashLogs();
        assertEquals(0, list.getChildCount());

        activity.findViewById(R.id.tv_resolved).performClick();
        drainCrashLogs();
        assertEquals(1, list.getChildCount());
        assertEquals("debug test crash", text(list.getChildAt(0), R.id.tv_message));
    }

    @Test
    public void eventDebugListsVersionsAndKeepsActiveEvents() throws Exception {
        // Three events across two versions, where 1.10.2 must sort above 1.9.5 as a version rather
        // than as text.
        FirebaseEventLogger.logVersionEvent("dbg_open", "1.9.5");
        FirebaseEventLogger.logVersionEvent("dbg_share", "1.9.5");
        FirebaseEventLogger.logVersionEvent("dbg_save", "1.10.2");

        ActivityController<EventSelectActivity> screen = Robolectric.buildActivity(EventSelectActivity.class).setup();
        drainEvents();
        RecyclerView versions = screen.get().findViewById(R.id.rv_versions);
        // Newest first; the newest version's events start active.
        assertEquals("v1.10.2", text(versions.getChildAt(0), R.id.tv_version));
        assertEquals("v1.9.5", text(versions.getChildAt(1), R.id.tv_version));
        assertTrue(isActive(eventRow(versions.getChildAt(0), "dbg_save")));
        assertFalse(isActive(eventRow(versions.getChildAt(1), "dbg_open")));

        // A tap on a version filter row ticks its box and lists that version only; a second tap undoes it.
        RecyclerView filter = screen.get().findViewById(R.id.rv_filter);
        // Filter row 1 is the one that selects v1.9.5.
        filter.getChildAt(1).performClick();
        drainEvents();
        assertEquals(List.of("v1.9.5"), texts(versions, R.id.tv_version));
        filter.getChildAt(1).performClick();
        drainEvents();
        assertEquals(2, versions.getChildCount());

        // Tapping dbg_open makes it active, and tv_record turns on recording before the logging
        // below.
        eventRow(versions.getChildAt(1), "dbg_open").performClick();
        screen.get().findViewById(R.id.tv_record).performClick();
        drainEvents();

        // An active event is recorded each time it is logged, another one only the first time.
        for (int i = 0; i < 2; i++) {
            FirebaseEventLogger.logVersionEvent("dbg_open", "1.9.5");
            FirebaseEventLogger.logVersionEvent("dbg_share", "1.9.5");
        }
        // The first screen is destroyed and a new one built, so the active choice and the records
        // must outlive the screen that made them.
        screen.pause().stop().destroy();
        ActivityController<EventSelectActivity> again = Robolectric.buildActivity(EventSelectActivity.class).setup();
        drainEvents();

        RecyclerView reopenedVersions = again.get().findViewById(R.id.rv_versions);
        assertTrue(isActive(eventRow(reopenedVersions.getChildAt(1), "dbg_open")));
        assertFalse(isActive(eventRow(reopenedVersions.getChildAt(1), "dbg_share")));
        List<String> recorded = texts(again.get().findViewById(R.id.rv_records), R.id.tv_event);
        // Two logs of the active event give two records; two logs of the inactive one give one.
        assertEquals(2, recorded.stream().filter("dbg_open"::equals).count());
        assertEquals(1, recorded.stream().filter("dbg_share"::equals).count());
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(text(list.getChildAt(i), id));
        }
        return result;
    }

    private static View eventRow(View versionRow, String event) {
        ViewGroup events = versionRow.findViewById(R.id.rv_events);
        for (int i = 0; i < events.getChildCount(); i++) {
            if (event.equals(text(events.getChildAt(i), R.id.tv_event))) {
                return events.getChildAt(i);
            }
        }
        // A missing event fails with its name instead of a NullPointerException further on.
        throw new AssertionError("no row for " + event);
    }

    private static boolean isActive(View eventRow) {
        // Active is read from view_select's background, which must be a ColorDrawable with exactly
        // this colour value or the row counts as inactive.
        return ((ColorDrawable) eventRow.findViewById(R.id.view_select).getBackground()).getColor() == 0xFF06B106;
    }

    /**
     * Waits until the worker has run what was queued before, then runs what it posted to the UI.
     */
    private static void drainCrashLogs() throws InterruptedException {
        // Three rounds, each waiting up to five seconds for a query callback and then idling the
        // main looper, so UI work posted after a round is also flushed.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            CrashLogManager.getInstance().queryLogs(result -> done.countDown(), false, true);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void drainEvents() throws InterruptedException {
        // Same pattern as drainCrashLogs, with four rounds of getEventRecords.
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            DebugRecordManager.getInstance().getEventRecords(records -> done.countDown());
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
