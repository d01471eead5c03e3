/*
 * Drives the app through Robolectric from its launch intent to the home activity, then checks the
 * home pager and its selection state, the banner and template lists built from configuration, the
 * history tabs with their delete dialog, and which activity and extras each button starts. Every
 * test begins with launchHome, which polls until the waiting dialog is gone and both the template
 * list and the history pager exist. After that, a click is followed either by idle() or by a
 * polling wait through the shared ScreenSteps. Started activities are popped one at a time from
 * the shadow's queue by nextStarted, so clicks and reads must happen in matching order.
 */
package com.dranonix.art.generator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.generativeArt.GenerativeEditActivity;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.AiDreamStateCode;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.manager.P5JSTemplateManager;
import com.dranonix.art.generator.utils.prefs.SpManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app from its launcher screen on: the home page, the bottom bar, the history page and where
 * each home button leads. The network is the shared stand-in server (BehindGuardApp starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /** Lets background work (config, lists, network) finish and post back to the main thread. */
    private static final ScreenSteps steps = new ScreenSteps(20000, HomeScreenTest::idle);
    /**
     * Set in setUp before each test and used to reach assets, the package manager and permission
     * shadows.
     */
    private Application app;

    @Before
    public void setUp() {
        // The permissions are granted before any activity is built, so no permission prompt
        // interrupts the screens.
        app = RuntimeEnvironment.getApplication();
        // What the user answers to the storage request that opening and creating ask for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void startsOnTheHomePageWithTheConfigsBannersAndTemplates() throws Exception {
        MainActivity home = launchHome();

        // shownPage derives the page from the pager's scroll offset, so page 0 means the home page
        // is the one in view.
        assertEquals(0, shownPage(home.findViewById(R.id.viewPager)));
        assertTrue(home.findViewById(R.id.ivBtnMain).isSelected());
        List<String> titles = new ArrayList<>();
        // Each banner page carries its own tvTitle, and findViewById returns only the first match,
        // so the tree walk collects all of them in order.
        for (View title : findAll(home.findViewById(R.id.vpFeature), R.id.tvTitle)) {
            titles.add(((TextView) title).getText().toString());
        }
        // config/banner_config.json, as the stand-in CDN serves it
        assertEquals(List.of("AI Dream", "AI Abstract Art", "Generative Art"), titles);

        RecyclerView templates = home.findViewById(R.id.rvStyle);
        int configured;
        // The expected count is read from the same asset file, so the check follows the
        // configuration without a hard-coded number; try-with-resources closes the stream.
        try (InputStream in = app.getAssets().open("config/feature_styles.json")) {
            configured = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).length();
        }
        assertEquals(configured, templates.getAdapter().getItemCount());
        // Matching the child count to the item count shows that every template cell was actually
        // laid out, not just handed to the adapter.
        assertEquals(configured, templates.getChildCount());
    }

    @Test
    public void bottomBarSwitchesToHistoryAndBack() throws Exception {
        MainActivity home = launchHome();
        ViewPager pager = home.findViewById(R.id.viewPager);

        home.findViewById(R.id.ivBtnHistory).performClick();
        // The page switch is posted to the main looper, so the queue is drained before the scroll
        // offset is read.
        idle();
        assertEquals(1, shownPage(pager));
        assertTrue(home.findViewById(R.id.ivBtnHistory).isSelected());
        assertFalse(home.findViewById(R.id.ivBtnMain).isSelected());

        home.findViewById(R.id.ivBtnMain).performClick();
        idle();
        assertEquals(0, shownPage(pager));
        assertTrue(home.findViewById(R.id.ivBtnMain).isSelected());
        assertFalse(home.findViewById(R.id.ivBtnHistory).isSelected());
    }

    @Test
    public void historyOpensEachKindOfSavedProject() throws Exception {
        // The projects and drafts are saved before launch, so the history lists find them when
        // they are first built.
        GenerativeProject project = GenerativeProjectManager.getInstance().createProject();
        project.saveProjectConfig();
        AiDreamDraft dream = saveDreamDraft();
        AiAbstractDraft abstractDraft = saveAbstractDraft();
        MainActivity home = launchHome();
        // No idle is needed here because firstCell polls until the chosen tab has cells.
        home.findViewById(R.id.ivBtnHistory).performClick();

        home.findViewById(R.id.tvGenerative).performClick();
        firstCell(home, 2).performClick();
        // nextStarted removes the intent from the queue, so the next call returns the start caused
        // by the following click.
        Intent edit = nextStarted(home);
        assertEquals(GenerativeEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(project.projectID, edit.getStringExtra("INPUT_PROJECT_ID"));

        home.findViewById(R.id.tvDream).performClick();
        firstCell(home, 0).performClick();
        Intent save = nextStarted(home);
        assertEquals(GenerativeSaveActivity.class.getName(), save.getComponent().getClassName());
        // The default of 0 differs from the expected value, so a missing extra fails the check.
        assertEquals(2, save.getIntExtra("INPUT_FROM_TYPE", 0));
        assertEquals(dream.id, ((AiDreamProject) save.getSerializableExtra("aiDreamProject")).id);

        home.findViewById(R.id.tvAbstract).performClick();
        firstCell(home, 1).performClick();
        Intent editAbstract = nextStarted(home);
        assertEquals(EditAiAbstractActivity.class.getName(), editAbstract.getComponent().getClassName());
        // The default false makes an absent flag fail.
        assertTrue(editAbstract.getBooleanExtra("formWork", false));
        assertEquals(abstractDraft.id, ((AiAbstractDraft) editAbstract.getSerializableExtra("draft")).id);
    }

    @Test
    public void aProjectIsDeletedThroughItsDialog() throws Exception {
        AiAbstractDraft draft = saveAbstractDraft();
        MainActivity home = launchHome();
        home.findViewById(R.id.ivBtnHistory).performClick();
        home.findViewById(R.id.tvAbstract).performClick();
        View cell = firstCell(home, 1);
        // firstCell has already waited for cells, so the count taken here is at least 1.
        int before = cellCount(home, 1);

        cell.findViewById(R.id.ivDelete).performClick();
        idle();
        // The latest dialog is the confirmation opened by the delete icon.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.Are_you_sure_to_delete_this_artwork),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.tvYes).performClick();

        // Deletion finishes off the main thread, so this polls until exactly one cell is gone
        // rather than checking once; the manager is then searched to confirm the draft itself is
        // removed.
        steps.waitUntil("the abstract list to lose one", () -> cellCount(home, 1) == before - 1);
        for (AiAbstractDraft left : AiAbstractDraftManager.getInstance().getDrafts()) {
            assertFalse(left.id == draft.id);
        }
    }

    @Test
    public void eachBannerOpensItsScreen() throws Exception {
        MainActivity home = launchHome();

        // banner returns the title's parent, so the tap lands on the banner cell's click handler.
        banner(home, "AI Dream").performClick();
        assertEquals(DreamEditActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        banner(home, "AI Abstract Art").performClick();
        assertEquals(TemplateListActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        banner(home, "Generative Art").performClick();
        Intent generative = nextStarted(home);
        assertEquals(GenerativeEditActivity.class.getName(), generative.getComponent().getClassName());
        assertTrue(generative.getBooleanExtra("INPUT_NEW_PROJECT", false));
        // A non-null lookup shows the banner created and registered a new project before the
        // editor was started.
        assertNotNull(GenerativeProjectManager.getInstance().findProject(generative.getStringExtra("INPUT_PROJECT_ID")));
    }

    @Test
    public void templatesOpenTheirEditors() throws Exception {
        MainActivity home = launchHome();
        RecyclerView templates = home.findViewById(R.id.rvStyle);

        // feature_styles.json: the first template is generative (type 0), the second abstract (type 2)
        templates.getChildAt(1).performClick();
        // Child 1 is clicked first, so this intent belongs to the abstract template.
        Intent editAbstract = nextStarted(home);
        assertEquals(EditAiAbstractActivity.class.getName(), editAbstract.getComponent().getClassName());
        assertEquals("und_abstract_art_template_config_1.json", editAbstract.getStringExtra("templateName"));

        templates.getChildAt(0).performClick();
        Intent generative = nextStarted(home);
        assertEquals(GenerativeEditActivity.class.getName(), generative.getComponent().getClassName());
        assertTrue(generative.getBooleanExtra("INPUT_IS_TEMPLATE", false));
        // The template path also registers a project under the passed id before starting the
        // editor.
        assertNotNull(GenerativeProjectManager.getInstance().findProject(generative.getStringExtra("INPUT_PROJECT_ID")));
    }

    @Test
    public void proButtonOpensTheVipScreen() throws Exception {
        MainActivity home = launchHome();

        home.findViewById(R.id.ivPro).performClick();
        Intent vip = nextStarted(home);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP screen is built with the exact intent it was started with; it must stay open
        // after setup instead of finishing at once.
        assertFalse(Robolectric.buildActivity(VipActivity.class, vip).setup().get().isFinishing());
    }

    @Test
    public void settingButtonOpensSettingsWithTheVersionAndCardCounts() throws Exception {
        MainActivity home = launchHome();
        Thread.sleep(450); // a tap, not a double tap (HomePageListener ignores fast repeats)

        home.findViewById(R.id.ivSetting).performClick();
        Intent setting = nextStarted(home);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // Settings are built from the captured intent, so they see the same extras the home screen
        // sent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();

        assertEquals("Version 1.0", text(settings, R.id.tvVersion));
        // The stand-in gives a new account its 3 daily cards; no subscription, no extra cards.
        steps.waitUntil("the card counts", () -> "Daily free: 3".equals(text(settings, R.id.tvDailyFree)));
        // These are read once after the daily count appears, on the expectation that all counts
        // are filled in together.
        assertEquals("PRO free: 0", text(settings, R.id.tvProFree));
        assertEquals("Extra cards: 0", text(settings, R.id.tvExtraCards));
        // With no subscription, the VIP line shows the free-plan label.
        assertEquals(settings.getString(R.string.label_free_plan), text(settings, R.id.tvVipTime));
    }

    @Test
    public void theFirstUseDayIsKeptOnLaterLaunches() throws Exception {
        // One day back: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        long dayBefore = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        // Written before launch, so the test shows a launch does not overwrite a stored first-use
        // time.
        SpManager.getInstance().getDefaultSp().putLong2("firstUserAppKey", dayBefore);

        launchHome();

        // The default 0 can never equal dayBefore, so a deleted key also fails.
        assertEquals(dayBefore, SpManager.getInstance().getDefaultSp().getLong("firstUserAppKey", 0L));
    }

    private MainActivity launchHome() throws Exception {
        // Resolving the package's launch intent confirms the manifest's launcher entry points at
        // MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and becoming visible.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // WaitDialog shows while the config loads; the pages are built after it.
        steps.waitUntil("the home page", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView templates = home.findViewById(R.id.rvStyle);
            // Ready means no dialog is showing, the template list is built and has items, and the
            // history pager exists.
            return (dialog == null || !dialog.isShowing()) && templates != null
                    && templates.getAdapter().getItemCount() > 0 && home.findViewById(R.id.vpProject) != null;
        });
        return home;
    }

    private static AiDreamDraft saveDreamDraft() {
        AiDreamDraft draft = new AiDreamDraft();
        // The id and the file names come from the current time; for id 42 the thumbnail is
        // "42.png" and the project file "42.json". Two drafts made in the same millisecond would
        // share an id.
        draft.id = System.currentTimeMillis();
        draft.editTime = System.currentTimeMillis();
        draft.prompt = "a lighthouse at dawn";
        // A successful state with a thumbnail lets the dream tab list the draft as a finished
        // project.
        draft.stateCode = AiDreamStateCode.SUCCESS;
        draft.thumbnail = draft.id + ".png";
        draft.projectJsonName = draft.id + ".json";
        AiDreamManager.getInstance().addDraft(draft);
        return draft;
    }

    private static AiAbstractDraft saveAbstractDraft() {
        // An 8×8 bitmap serves as the draft's picture, and the template is the same asset the
        // template test expects in the editor's extras.
        return AiAbstractDraftManager.getInstance().createDraft(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                P5JSTemplateManager.getInstance().loadTemplate("und_abstract_art_template_config_1.json"), false);
    }

    /** The page that the pager has scrolled into view. */
    private static int shownPage(View pager) {
        // Integer division of scroll by width: scroll 1080 on a 1080-wide pager gives 1; a half
        // scroll of 540 gives 0. A width of 0 throws ArithmeticException.
        return pager.getScrollX() / pager.getWidth();
    }

    /** The list of the history tab at index (0 Dream, 1 Abstract, 2 Generative); null until built. */
    private static RecyclerView page(MainActivity home, int index) {
        // Tabs are taken in tree order; fewer lists than the index means that tab is not built
        // yet.
        List<View> pages = findAll(home.findViewById(R.id.vpProject), R.id.rvProject);
        return pages.size() > index ? (RecyclerView) pages.get(index) : null;
    }

    private static int cellCount(MainActivity home, int index) {
        RecyclerView page = page(home, index);
        // Counts laid-out children, not adapter items, and reports 0 while the tab is missing.
        return page == null ? 0 : page.getChildCount();
    }

    /** The newest project of a history tab (lists are sorted newest first). */
    private static View firstCell(MainActivity home, int index) throws Exception {
        steps.waitUntil("history tab " + index, () -> cellCount(home, index) > 0);
        // Child 0 is the first laid-out cell, which is the newest entry when the list is sorted
        // newest first.
        return page(home, index).getChildAt(0);
    }

    private static View banner(MainActivity home, String title) {
        for (View view : findAll(home.findViewById(R.id.vpFeature), R.id.tvTitle)) {
            if (title.equals(((TextView) view).getText().toString())) {
                // The parent is the banner cell that holds the click listener.
                return (View) view.getParent();
            }
        }
        // Throwing AssertionError makes a missing banner fail the test rather than return null.
        throw new AssertionError("no banner " + title);
    }

    private static String text(android.app.Activity activity, int id) {
        // Fails with ClassCastException if the id is not a TextView, and NullPointerException if
        // the activity lacks the view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(MainActivity home) throws Exception {
        // A one-element array lets the lambda store the popped intent, since a lambda cannot
        // assign a local.
        Intent[] started = new Intent[1];
        // Each poll pops the queue; an empty queue gives null and the wait keeps polling.
        steps.waitUntil("a started screen", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        return started[0];
    }

    private static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<>();
        // Depth-first, root before children, so results follow layout order and include the root
        // when it matches.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static void idle() {
        // Runs every task already due on the main looper; it does not advance the clock for
        // delayed tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
