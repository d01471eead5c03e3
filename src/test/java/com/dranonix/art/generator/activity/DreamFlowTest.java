package com.dranonix.art.generator.activity;

import static com.dranonix.art.generator.activity.ScreenSteps.click;
import static com.dranonix.art.generator.activity.ScreenSteps.drafts;
import static com.dranonix.art.generator.activity.ScreenSteps.findDraft;
import static com.dranonix.art.generator.activity.ScreenSteps.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.INotificationManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.http.dream.DreamPollingQueue;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.view.CustomBoldTextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.SharedStandin;
import standin.StandinServer;

/**
 * AI dream from the home screen on, through the real screens and the stand-in server: the queue,
 * the polling and enhance queues, the save screen, the notification and the recreate screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DreamFlowTest {
    private static final long TIMEOUT_MS = 60_000;
    private static final ScreenSteps steps = new ScreenSteps(TIMEOUT_MS, () -> shadowOf(Looper.getMainLooper()).idle());

    private StandinServer server;
    private Application app;

    @Before
    public void setUp() {
        server = SharedStandin.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The app's singletons outlive Robolectric's application of the test before: its folders
        // are set to this test's ones, and it signs in as a new account, which has the server's
        // three daily cards.
        AppDirectories.getInstance().initDirs();
        // Robolectric drops the main thread's queued messages after each test, among them any
        // delivery that EventBus's lasting default instance had queued and still waits for; each
        // test gets a new one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ProCardManager.getInstance().setAccountId("dream-test-" + UUID.randomUUID());
    }

    /**
     * A picture still on its way is let arrive while this test's folders, which hold its project,
     * are in place: the home screen of the next test hands unfinished drafts to the queues again.
     */
    @After
    public void tearDown() {
        steps.waitUntil("the pictures of this test", () -> drafts().stream().noneMatch(draft -> draft != null
                && (draft.stateCode == 1 || draft.stateCode == 2)));
    }

    @Test
    public void aPromptFromTheHomeBannerBecomesAPictureThatIsSaved() throws Exception {
        String prompt = "a lighthouse at dawn";
        AIDreamLoadingActivity loading = submit(openDreamEditor(startHome().get()).get(), prompt, 200).get();
        AiDreamDraft draft = waitForDraft(prompt);

        TextView waitInfo = loading.findViewById(R.id.tvWaitInfo);
        steps.waitUntil("the queue place", () -> waitInfo.getVisibility() == View.VISIBLE);
        assertTrue(waitInfo.getText().toString(), waitInfo.getText().toString().startsWith("Waiting to be processed: position "));
        // 15 s on, the screen asks for the task's stage; the results come in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        GenerativeSaveActivity save = waitForSaveScreen();
        assertEquals(0, draft.stateCode);
        AiDreamProject project = (AiDreamProject) save.getIntent().getSerializableExtra("aiDreamProject");
        assertEquals(draft.id, project.id);
        assertEquals("\"" + prompt + "\"", ((TextView) save.findViewById(R.id.tvPrompt)).getText().toString());
        assertNotNull(((ImageView) save.findViewById(R.id.imageView)).getDrawable());

        long before = System.currentTimeMillis() - 1000;
        save.findViewById(R.id.tvSave).performClick();
        steps.waitUntil("the saved toast", () -> app.getString(R.string.export_success).equals(ShadowToast.getTextOfLatestToast()));

        // The picture goes to the gallery folder, which the media scanner is told of.
        String path = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
                path = broadcast.getData().getPath();
            }
        }
        assertNotNull(path);
        assertTrue(path, path.contains("AI_Generative_Art-"));
        java.io.File file = new java.io.File(path);
        assertTrue(file.lastModified() >= before);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(2000, saved.getWidth());
        assertEquals(2000, saved.getHeight());
        Bitmap picture = BitmapFactory.decodeFile(project.getSrcPath());
        assertSimilar(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2), saved.getPixel(1000, 1000));
    }

    @Test
    public void aChinesePromptIsSentTranslated() {
        String prompt = "月光下打盹的猫";
        submit(openDreamEditor(startHome().get()).get(), prompt, 200);
        AiDreamDraft draft = waitForDraft(prompt);

        // The stand-in's translate API marks what it translated with the target language.
        assertEquals("[en] " + prompt, server.promptOf(draft.taskId));
        // The history keeps the user's own words.
        assertEquals(prompt, draft.prompt);
    }

    @Test
    public void aCancelledTaskStops() {
        String prompt = "a red kite over the hills";
        // Slow enough that the task is still queued when the user cancels it.
        AIDreamLoadingActivity loading = submit(openDreamEditor(startHome().get()).get(), prompt, 3000).get();
        AiDreamDraft draft = waitForDraft(prompt);

        View cancel = loading.findViewById(R.id.tvCancelTask);
        steps.waitUntil("the cancel link", () -> cancel.getVisibility() == View.VISIBLE);
        cancel.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Yes), ((TextView) confirm.findViewById(R.id.tv_btn_cancel)).getText().toString());
        confirm.findViewById(R.id.tv_btn_cancel).performClick();

        steps.waitUntil("the queue screen to close", loading::isFinishing);
        // The next poll hears that the task was cancelled, and its draft is removed.
        steps.waitUntil("the draft to go", () -> findDraft(draft.id) == null);
    }

    @Test
    public void withNoCardsLeftTheSubmitOpensTheShop() {
        ActivityController<DreamEditActivity> controller = openDreamEditor(startHome().get());
        DreamEditActivity edit = controller.get();
        // The server gives three cards a day.
        for (int i = 1; i <= 3; i++) {
            submit(edit, "a paper boat, number " + i, 200);
            waitForDraft("a paper boat, number " + i);
        }
        // Back on the editor, the cards are counted again.
        controller.pause().resume();
        TextView count = edit.findViewById(R.id.tvCount);
        steps.waitUntil("no cards left", () -> "0".equals(count.getText().toString()));

        tapCreate(edit);
        Intent shop = steps.nextStarted(intent -> intent.getComponent() != null
                && !intent.getComponent().getClassName().equals(GenerativeSaveActivity.class.getName()));
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
    }

    @Test
    public void aFailedTaskOpensTheRecreateScreenFromHistory() {
        String prompt = "a glass city under the sea";
        MainActivity home = startHome().get();
        submit(openDreamEditor(home).get(), prompt, 3000);
        AiDreamDraft draft = waitForDraft(prompt);
        String failedTask = draft.taskId;

        server.failUnfinishedTasks();
        steps.waitUntil("the task to fail", () -> draft.stateCode == 3);

        // In the history, the failed dream opens the recreate screen.
        home.findViewById(R.id.ivBtnHistory).performClick();
        steps.waitUntil("the dream in the history", () -> findText(home.getWindow().getDecorView(), "\"" + prompt + "\"") != null);
        click(findText(home.getWindow().getDecorView(), "\"" + prompt + "\""));
        Intent intent = steps.nextStarted(started -> started.getComponent() != null);
        assertComponent(DreamRecreateActivity.class, intent);
        DreamRecreateActivity recreate = Robolectric.buildActivity(DreamRecreateActivity.class, intent).setup().get();
        assertEquals("\"" + prompt + "\"", ((TextView) recreate.findViewById(R.id.tvPrompt)).getText().toString());

        recreate.findViewById(R.id.tvRecreate).performClick();
        assertTrue(recreate.isFinishing());
        Intent retry = steps.nextStarted(started -> started.getComponent() != null);
        assertComponent(AIDreamLoadingActivity.class, retry);
        Robolectric.buildActivity(AIDreamLoadingActivity.class, retry).setup();
        DreamPollingQueue.pollIntervalMillis = 200;

        // The same draft goes back to the server as a new task with the same prompt.
        steps.waitUntil("the task to be sent again", () -> draft.taskId != null && !draft.taskId.equals(failedTask));
        assertEquals(prompt, server.promptOf(draft.taskId));
        assertEquals(draft, findDraft(draft.id));
    }

    @Test
    public void theNotificationOfAFinishedDreamOpensIt() {
        String prompt = "a fox in the snow";
        ActivityController<MainActivity> home = startHome();
        ActivityController<DreamEditActivity> edit = openDreamEditor(home.get());
        ActivityController<AIDreamLoadingActivity> queue = submit(edit.get(), prompt, 3000);
        AIDreamLoadingActivity loading = queue.get();
        AiDreamDraft draft = waitForDraft(prompt);

        allowNotifications();
        View later = loading.findViewById(R.id.rlCheckLater);
        steps.waitUntil("the check later button", () -> later.getVisibility() == View.VISIBLE);
        later.performClick();
        // The user is sent home, to be told when the picture is ready.
        Intent back = steps.nextStarted(started -> started.getComponent() != null);
        assertComponent(MainActivity.class, back);
        assertTrue(loading.isFinishing());
        assertTrue(draft.notify);
        // MainActivity is single-task: the home screen below comes back, and the screens above it
        // close (the queue screen's close puts the background poll at its slow pace, so the test
        // sets the short one right after it).
        edit.pause().stop().destroy();
        home.newIntent(back);
        queue.pause().stop().destroy();
        DreamPollingQueue.pollIntervalMillis = 200;

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        steps.waitUntil("the notification", () -> shadowOf(notifications).getNotification((int) draft.id) != null);
        assertEquals(0, draft.stateCode);
        Notification notification = shadowOf(notifications).getNotification((int) draft.id);
        assertEquals(app.getString(R.string.The_poweful_AI_has_finished_drawing),
                shadowOf(notification).getContentText().toString());

        try {
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent open = steps.nextStarted(started -> started.getComponent() != null);
        assertComponent(GenerativeSaveActivity.class, open);
        assertEquals(2, open.getIntExtra("INPUT_FROM_TYPE", 0));
        assertEquals(draft.id, ((AiDreamProject) open.getSerializableExtra("aiDreamProject")).id);
    }

    @Test
    public void aRecreatedQueueScreenKeepsItsTask() throws Exception {
        String prompt = "a kite over the sea";
        ActivityController<AIDreamLoadingActivity> queue = submit(openDreamEditor(startHome().get()).get(), prompt, 200);
        View cancel = queue.get().findViewById(R.id.tvCancelTask);
        steps.waitUntil("the task's key", () -> cancel.getVisibility() == View.VISIBLE);
        // The screen is made again from its saved state, as after a rotation. The first one stays
        // open, so the poll interval stays short.
        Bundle saved = new Bundle();
        queue.saveInstanceState(saved);
        Robolectric.buildActivity(AIDreamLoadingActivity.class, queue.getIntent()).setup(saved);
        DreamPollingQueue.pollIntervalMillis = 200;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitForSaveScreen();
        assertEquals(1, drafts().stream().filter(draft -> draft != null && prompt.equals(draft.prompt)).count());
    }

    @Test
    public void aWorkOpensTheEditorWithItsPrompt() {
        UserWorkDisplay work = new UserWorkDisplay();
        work.setPromptDisplay(Map.of("en", "a red fox in the snow"));
        DreamEditActivity.startWithWork(Robolectric.buildActivity(Activity.class).setup().get(), work);
        Intent intent = steps.nextStarted(started -> started.getComponent() != null);
        DreamEditActivity edit = Robolectric.buildActivity(DreamEditActivity.class, intent).setup().get();
        ViewGroup suggestions = edit.findViewById(R.id.llPromptContainer);
        steps.waitUntil("the suggested prompts", () -> suggestions.getChildCount() > 0);
        assertEquals("a red fox in the snow", ((EditText) edit.findViewById(R.id.etPrompt)).getText().toString());
    }

    @Test
    public void sharingWithThePromptPutsItOnThePicture() throws Exception {
        String prompt = "a tree of lanterns";
        submit(openDreamEditor(startHome().get()).get(), prompt, 200);
        waitForDraft(prompt);
        GenerativeSaveActivity save = waitForSaveScreen();
        AiDreamProject project = (AiDreamProject) save.getIntent().getSerializableExtra("aiDreamProject");

        View[] shareCards = new View[1];
        ((ViewGroup) save.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shareCards[0] = child;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        save.findViewById(R.id.tvShare).performClick();
        assertEquals(View.VISIBLE, save.findViewById(R.id.flOptionsArea).getVisibility());
        save.findViewById(R.id.tvWithPrompts).performClick();

        Intent chooser = steps.nextStarted(started -> Intent.ACTION_CHOOSER.equals(started.getAction()));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap card;
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            card = BitmapFactory.decodeStream(in);
        }
        Bitmap picture = BitmapFactory.decodeFile(project.getSrcPath());
        assertTrue(card.getWidth() > picture.getWidth() && card.getHeight() > picture.getHeight());

        // The card was laid out off screen and taken off again: find its prompt line, and look
        // there on the image.
        assertNull(shareCards[0].getParent());
        TextView promptLine = null;
        for (TextView view : findTexts(shareCards[0], "\"" + prompt + "\"", false)) {
            if (view instanceof CustomBoldTextView) {
                promptLine = view;
            }
        }
        assertNotNull(promptLine);
        View shareCard = (View) promptLine.getParent();
        int left = (int) (shareCard.getX() + promptLine.getX());
        int top = (int) (shareCard.getY() + promptLine.getY());
        int dark = 0;
        for (int x = left; x < left + promptLine.getWidth() / 2; x++) {
            for (int y = top; y < top + promptLine.getHeight(); y++) {
                int pixel = card.getPixel(x, y);
                if (Color.red(pixel) < 80 && Color.green(pixel) < 80 && Color.blue(pixel) < 80) {
                    dark++;
                }
            }
        }
        // Black letters on the light foot of the card.
        assertTrue("dark pixels where the prompt is: " + dark, dark > 30);
    }

    // ------------------------------------------------------------------ steps

    private ActivityController<MainActivity> startHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The home screen shows its banners and gets the app its server token (the first card
        // count asked for without one comes back empty).
        steps.waitUntil("the home screen", () -> findText(home.getWindow().getDecorView(), "AI Dream") != null
                && !ProCardManager.getInstance().getToken().isEmpty());
        return controller;
    }

    private ActivityController<DreamEditActivity> openDreamEditor(MainActivity home) {
        click(findText(home.getWindow().getDecorView(), "AI Dream"));
        Intent intent = steps.nextStarted(started -> started.getComponent() != null);
        assertComponent(DreamEditActivity.class, intent);
        ActivityController<DreamEditActivity> controller = Robolectric.buildActivity(DreamEditActivity.class, intent).setup();
        DreamEditActivity edit = controller.get();
        EditText input = edit.findViewById(R.id.etPrompt);
        TextView count = edit.findViewById(R.id.tvCount);
        // The styles and suggested prompts load in the background, the cards from the server.
        steps.waitUntil("the editor", () -> input.length() > 0 && !"0".equals(count.getText().toString()));
        return controller;
    }

    /**
     * Types the prompt and taps Create; opens the queue screen that starts. pollMillis is how long
     * the background poll of results waits between asks (the app's 15 s would make a test slow).
     */
    private ActivityController<AIDreamLoadingActivity> submit(DreamEditActivity edit, String prompt, int pollMillis) {
        ((EditText) edit.findViewById(R.id.etPrompt)).setText(prompt);
        tapCreate(edit);
        Intent intent = steps.nextStarted(started -> started.getComponent() != null
                && started.getComponent().getClassName().equals(AIDreamLoadingActivity.class.getName()));
        assertEquals(prompt, intent.getStringExtra("key"));
        ActivityController<AIDreamLoadingActivity> loading = Robolectric.buildActivity(AIDreamLoadingActivity.class, intent).setup();
        DreamPollingQueue.pollIntervalMillis = pollMillis;
        return loading;
    }

    /**
     * The queue screen asks the system's notification service (a hidden call) whether this app may
     * post notifications; here the service says yes, as on a phone where they are on.
     */
    private static void allowNotifications() {
        INotificationManager service = (INotificationManager) Proxy.newProxyInstance(
                INotificationManager.class.getClassLoader(), new Class<?>[]{INotificationManager.class},
                (proxy, method, args) -> method.getName().equals("areNotificationsEnabledForPackage") ? Boolean.TRUE
                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? 0 : null);
        ShadowServiceManager.addBinderService(Context.NOTIFICATION_SERVICE, INotificationManager.class, service);
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
    }

    /** The editor ignores a tap that comes within 300 ms of the one before, as a person's never do. */
    private static void tapCreate(DreamEditActivity edit) {
        sleep(350);
        edit.findViewById(R.id.tvCreate).performClick();
    }

    private GenerativeSaveActivity waitForSaveScreen() {
        Intent intent = steps.nextStarted(started -> started.getComponent() != null
                && started.getComponent().getClassName().equals(GenerativeSaveActivity.class.getName()));
        assertEquals(2, intent.getIntExtra("INPUT_FROM_TYPE", 0));
        return Robolectric.buildActivity(GenerativeSaveActivity.class, intent).setup().get();
    }

    private AiDreamDraft waitForDraft(String prompt) {
        AiDreamDraft[] found = new AiDreamDraft[1];
        steps.waitUntil("the task of \"" + prompt + "\"", () -> {
            found[0] = null;
            for (AiDreamDraft draft : drafts()) {
                if (draft != null && prompt.equals(draft.prompt) && draft.taskId != null) {
                    found[0] = draft;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void assertComponent(Class<? extends Activity> expected, Intent intent) {
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static void assertSimilar(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("#%08X vs #%08X", expected, actual), diff < 30);
    }

    private static TextView findText(View root, String text) {
        List<TextView> found = findTexts(root, text, true);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The text views under root showing text; with onScreen, only those shown. */
    private static List<TextView> findTexts(View root, String text, boolean onScreen) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, onScreen, found);
        return found;
    }

    private static void collect(View view, String text, boolean onScreen, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (!onScreen || view.isShown())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, onScreen, found);
            }
        }
    }
}
