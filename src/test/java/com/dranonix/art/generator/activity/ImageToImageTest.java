/*
 * Drives the image-to-image editor in Robolectric from launch to result, against the server that
 * SharedStandin returns. Each test opens the editor from a launcher activity and adds a two-colour
 * picture by answering the picker the way the crop screen answers it. It then taps create and
 * follows the intents the app starts next: the queue, save, recreate or shop screen. setUp gives
 * every test a fresh EventBus default instance, a new random account with a token from the server,
 * and a shorter poll interval. The queue tests lower that interval again only after the queue
 * screen has been built.
 */
package com.dranonix.art.generator.activity;

import static com.dranonix.art.generator.activity.ScreenSteps.click;
import static com.dranonix.art.generator.activity.ScreenSteps.drafts;
import static com.dranonix.art.generator.activity.ScreenSteps.findDraft;
import static com.dranonix.art.generator.activity.ScreenSteps.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.http.DreamRequestManager;
import com.dranonix.art.generator.http.dream.DreamPollingQueue;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.view.crop.CropImageBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;

import standin.Await;
import standin.SharedStandin;
import standin.StandinServer;

/**
 * Image to image through its real screens and the stand-in server: a picture from the crop screen
 * and a prompt go to the server, and the queue screen follows the task to the result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToImageTest {
    /**
     * Upper bound in milliseconds that ScreenSteps is given for each waitUntil and nextStarted in
     * this class.
     */
    private static final long TIMEOUT_MS = 60_000;
    /**
     * Shared by all tests; between checks the callback advances the main looper by 100 ms, so
     * posted and delayed work runs while a step waits.
     */
    private static final ScreenSteps steps = new ScreenSteps(TIMEOUT_MS, () -> idle(Duration.ofMillis(100)));

    private StandinServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server that the assertions query later through promptOf, imageOf and
        // failUnfinishedTasks.
        server = SharedStandin.get();
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before initDirs runs on the next line.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDirectories.getInstance().initDirs();
        // As in DreamFlowTest: a new EventBus for each test, and a new account (three daily cards
        // on the server) that has its server token.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The random suffix makes a new account id in every test, so the card count starts at the
        // three that openEditor waits for.
        ProCardManager.getInstance().setAccountId("img2img-test-" + UUID.randomUUID());
        // Await blocks until generateToken hands its result to the sink; the token is stored
        // before any editor opens.
        String token = Await.<String>await(sink -> DreamRequestManager.generateToken(sink::accept));
        ProCardManager.getInstance().setToken(token);
        // The background poll of results waits this long between asks until a test has its queue
        // screen up (the app's 15 s would make a test slow).
        DreamPollingQueue.pollIntervalMillis = 3000;
    }

    @Test
    public void aCommunityWorksPromptAndAPictureBecomeAPicture() throws Exception {
        UserWorkDisplay work = new UserWorkDisplay();
        work.setPrompt("cat, teacup, masterpiece");
        work.setPromptDisplay(Map.of("en", "a cat in a teacup"));
        // The editor is opened with a community work instead of a typed prompt.
        ImageToImageActivity edit = openEditor(launcher -> ImageToImageActivity.startWithWork(launcher, work));
        // The field shows the "en" entry of promptDisplay, not the raw prompt text.
        steps.waitUntil("the work's prompt", () -> "a cat in a teacup".equals(edit.binding.promptInput.getText().toString()));

        // Left half red, right half blue, 300 x 400.
        addPicture(edit, 300, 400);
        tapCreate(edit);

        // Waits for the intent aimed at AIDreamLoading2Activity and passes over any others.
        Intent queue = steps.nextStarted(intent -> isFor(intent, AIDreamLoading2Activity.class));
        AiDreamDraft sent = (AiDreamDraft) queue.getSerializableExtra("aiDreamDraft");
        assertTrue(queue.getBooleanExtra("showAd", false));
        // The server has the picture and the prompt with the selected style's words.
        assertEquals("a cat in a teacup, oil painting", server.promptOf(sent.taskId));
        // The server keeps the uploaded picture; its 300 x 400 size shows the crop was sent at the
        // size the bean gave.
        BufferedImage uploaded = server.imageOf(sent.taskId);
        assertEquals(300, uploaded.getWidth());
        assertEquals(400, uploaded.getHeight());

        // Building the queue screen with the same intent makes it follow the sent task.
        Robolectric.buildActivity(AIDreamLoading2Activity.class, queue).setup();
        // Lowered only now, once the queue screen is up, so the following polls come quickly.
        DreamPollingQueue.pollIntervalMillis = 200;
        Intent save = steps.nextStarted(intent -> isFor(intent, GenerativeSaveActivity.class));
        // 2 is the INPUT_FROM_TYPE value that this path passes to the save screen.
        assertEquals(2, save.getIntExtra("INPUT_FROM_TYPE", 0));
        AiDreamProject project = (AiDreamProject) save.getSerializableExtra("aiDreamProject");
        assertEquals(sent.id, project.id);
        // A finished draft has stateCode 0; the failed case below expects 3.
        assertEquals(0, findDraft(sent.id).stateCode);

        // The result is the picture redrawn: its shape, red on the left, blue on the right.
        Bitmap result = BitmapFactory.decodeFile(project.getSrcPath());
        // 300 / 400 = 0.75, with a tolerance of 0.01 for any rounding of the result's size.
        assertEquals(0.75f, result.getWidth() / (float) result.getHeight(), 0.01f);
        // Samples a quarter and three quarters of the way across at mid height, away from the
        // seam; for a 300-wide result these are x = 75 and x = 225.
        int left = result.getPixel(result.getWidth() / 4, result.getHeight() / 2);
        int right = result.getPixel(result.getWidth() * 3 / 4, result.getHeight() / 2);
        // The margin of 60 on each channel allows the redraw to change the colours as long as the
        // two sides stay apart.
        assertTrue(Color.red(left) - Color.red(right) > 60);
        assertTrue(Color.blue(right) - Color.blue(left) > 60);
    }

    @Test
    public void aFailedTaskOpensTheRecreateScreen() throws Exception {
        ImageToImageActivity edit = openEditor(ImageToImageActivity::start);
        edit.binding.promptInput.setText("a paper lantern");
        addPicture(edit, 200, 200);
        tapCreate(edit);
        Intent queue = steps.nextStarted(intent -> isFor(intent, AIDreamLoading2Activity.class));
        AiDreamDraft sent = (AiDreamDraft) queue.getSerializableExtra("aiDreamDraft");
        // The activity is kept so that the test can check afterwards that it finishes itself.
        AIDreamLoading2Activity loading = Robolectric.buildActivity(AIDreamLoading2Activity.class, queue).setup().get();

        // Makes the server report the open task as failed, and the next poll picks that up.
        server.failUnfinishedTasks();
        DreamPollingQueue.pollIntervalMillis = 200;
        // Takes the next intent with any component, so an unexpected screen fails the test instead
        // of being passed over.
        Intent recreate = steps.nextStarted(intent -> intent.getComponent() != null);
        assertTrue(isFor(recreate, DreamRecreateActivity.class));
        assertEquals(sent.id, ((AiDreamDraft) recreate.getSerializableExtra("INPUT_FROM_ERROR_DREAM")).id);
        assertTrue(loading.isFinishing());
        // stateCode 3 marks the failed draft.
        assertEquals(3, findDraft(sent.id).stateCode);
    }

    @Test
    public void withoutAPictureCreateSendsNothing() {
        ImageToImageActivity edit = openEditor(ImageToImageActivity::start);
        edit.binding.promptInput.setText("a quiet harbour");
        // Without a picture the create button is not in its selected state.
        assertFalse(edit.binding.createButton.isSelected());

        // The draft count is taken before the tap so the test can show that no draft was added.
        int before = drafts().size();
        tapCreate(edit);
        // Gives any posted work one second of looper time before the test checks that nothing
        // started.
        idle(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, drafts().size());
    }

    @Test
    public void aProOptionSendsAFreeUserToTheShopFirst() throws Exception {
        ImageToImageActivity edit = openEditor(ImageToImageActivity::start);
        edit.binding.promptInput.setText("a snowy village");
        addPicture(edit, 200, 200);
        // The HD label is read from resources so the lookup matches the text the list shows.
        String hd = app.getString(com.dranonix.art.generator.R.string.img2img_option_hd);
        // The quality list fills in later, so the test waits for the label to appear.
        steps.waitUntil("the quality choices", () -> findText(edit.binding.dualListRecyclerView, hd) != null);
        click(findText(edit.binding.dualListRecyclerView, hd));
        // Choosing HD shows the pro badge.
        assertEquals(View.VISIBLE, edit.binding.proBadge.getVisibility());

        int before = drafts().size();
        tapCreate(edit);
        // The free account goes to the shop before anything is sent.
        Intent shop = steps.nextStarted(intent -> intent.getComponent() != null);
        assertTrue(isFor(shop, ShopActivity.class));
        // A purchase or subscription (no reward ad) comes back without submitting the task.
        shadowOf(edit).receiveResult(shop, Activity.RESULT_OK, new Intent());
        // One second of looper time is given for any submit that would follow the result.
        idle(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(before, drafts().size());
    }

    @Test
    public void theGuideOpensImageToImage() {
        // The guide screen is tested on its own here; its try button should open the editor.
        ImgToImgGuideActivity guide = Robolectric.buildActivity(ImgToImgGuideActivity.class).setup().get();
        guide.findViewById(com.dranonix.art.generator.R.id.btnTry).performClick();
        Intent intent = steps.nextStarted(started -> started.getComponent() != null);
        assertTrue(isFor(intent, ImageToImageActivity.class));
        // The guide finishes itself after it starts the editor.
        assertTrue(guide.isFinishing());
    }

    // ------------------------------------------------------------------ steps

    /** Opens the editor by the intent that launch (a caller's start method) makes, with the card count shown. */
    private ImageToImageActivity openEditor(java.util.function.Consumer<Activity> launch) {
        // A guide activity serves as the Activity that launch needs to start the editor.
        Activity launcher = Robolectric.buildActivity(ImgToImgGuideActivity.class).setup().get();
        launch.accept(launcher);
        Intent intent = steps.nextStarted(started -> isFor(started, ImageToImageActivity.class));
        // The editor is built from the very intent that launch produced, so its extras are the
        // same.
        ImageToImageActivity edit = Robolectric.buildActivity(ImageToImageActivity.class, intent).setup().get();
        // The lists are made in the background, the cards come from the server.
        steps.waitUntil("the editor", () -> edit.binding.imageSlotRecyclerView.getChildCount() > 0
                && "3".equals(edit.binding.pointsText.getText().toString()));
        return edit;
    }

    /**
     * Taps the empty picture slot and answers the picker as the crop screen does: with the cropped
     * picture's CropImageBean as JSON. The redraw dialog that follows is closed as it is.
     */
    private void addPicture(ImageToImageActivity edit, int width, int height) throws Exception {
        // The empty slot is found by the add-picture label text.
        click(findText(edit.binding.imageSlotRecyclerView, app.getString(com.dranonix.art.generator.R.string.img2img_add_picture)));
        Intent picker = steps.nextStarted(intent -> isFor(intent, MediaSelectActivity.class));

        // Draws the left half red and the right half blue, the colours the result is checked for.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        // The timestamp makes a new file name for every picture.
        String path = AiDreamManager.getInstance().getFilePath("iti_android_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The same path is passed as the first and the last argument.
        CropImageBean bean = new CropImageBean(path, width, height, false, null, null, 1f, 0, path);
        // "imageCropBean" is the extra key that the crop screen's result uses.
        Intent result = new Intent().putExtra("imageCropBean", JSON.toJSONString(bean));
        // Delivers the answer to the editor as the result of the picker intent.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, result);

        steps.waitUntil("the redraw dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is confirmed through tvDenoisingOk as it is shown.
        ShadowDialog.getLatestDialog().findViewById(com.dranonix.art.generator.R.id.tvDenoisingOk).performClick();
        // Cleared so that later dialog checks do not see this dialog.
        ShadowDialog.reset();
        assertNotNull(edit.binding.createButton);
    }

    /** The editor ignores a tap that comes within 400 ms of the one before. */
    private static void tapCreate(ImageToImageActivity edit) {
        // 450 ms is past the 400 ms window, so a tap that follows another still counts.
        sleep(450);
        edit.binding.createButton.performClick();
    }

    /**
     * An intent without a component never matches.
     */
    private static boolean isFor(Intent intent, Class<? extends Activity> screen) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
    }

    /**
     * idleFor moves the looper clock forward, so delayed tasks that fall inside the duration run.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text
     * exactly, or null if none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
