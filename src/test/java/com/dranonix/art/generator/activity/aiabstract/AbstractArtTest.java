/*
 * Exercises the p5.js art screens: random creation from the home page through guide, loading and
 * preview, the template editor with undo and redo, drafts, the code editor and the save screen's
 * PNG export and cancel. Each test builds the next activity from the intent the previous screen
 * queued. The JavaScript side is played by calling the JSInterface objects each screen registered
 * on its WebView under "saveThumbDataManager" or "getImageData". The tests read the HTML last
 * passed to loadData and search it for "let name = value;" declarations. Meanwhile idle, poll and
 * await turn the main looper while worker threads load templates and write files.
 */
package com.dranonix.art.generator.activity.aiabstract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.ArtWorkPreviewActivity;
import com.dranonix.art.generator.activity.CreateArtWorkGuideActivity;
import com.dranonix.art.generator.activity.CreateLoadingActivity;
import com.dranonix.art.generator.activity.EditAiAbstractActivity;
import com.dranonix.art.generator.activity.EditAiAbstractCodeActivity;
import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;
import com.dranonix.art.generator.manager.P5JSTemplateManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.view.p5js.P5jsPalettePanel;
import com.jaygoo.widget.VerticalRangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Abstract (p5.js) art: create flow, editors, drafts and the save screen. No JavaScript runs under
 * Robolectric, so the tests play the page: they call the bridge objects the screens register, as
 * the page's functions would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbstractArtTest {
    /**
     * Asset name of the template opened by the editor tests and loaded through P5JSTemplateManager
     * by the cancel test.
     */
    private static final String TEMPLATE = "und_abstract_art_template_config_1.json";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before every test because the save screens write into the DCIM directory that
        // newestPng reads.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void createButtonLeadsThroughGuideAndLoadingToPreviewAndCustomizeOpensEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivBtnCreate).performClick();
        // This helper does not wait: the click must already have queued the start.
        Intent guideIntent = nextStarted(main);
        assertEquals(CreateArtWorkGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        CreateArtWorkGuideActivity guide = Robolectric.buildActivity(CreateArtWorkGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.ivAIGenerate).performClick();
        Intent loadingIntent = nextStarted(guide);
        assertEquals(CreateLoadingActivity.class.getName(), loadingIntent.getComponent().getClassName());

        // The loading screen picks p5.js or a generative project at random: run it until it
        // hands a p5.js template to the preview.
        Intent previewIntent = null;
        // Up to 12 fresh loading screens are tried, each for at most 8 s. If every attempt misses
        // the p5.js path, previewIntent stays null and the assertNotNull below fails.
        for (int attempt = 0; attempt < 12 && previewIntent == null; attempt++) {
            CreateLoadingActivity loading = Robolectric.buildActivity(CreateLoadingActivity.class, loadingIntent).setup().get();
            // The generative path may not finish here (no GL): that attempt is dropped.
            Intent next = poll(() -> {
                Intent i = shadowOf(loading).getNextStartedActivity();
                // A screen that is finishing without a start yields an empty Intent. That ends the
                // poll early and is then skipped because it lacks the p5JSTemplate extra. A
                // timed-out poll gives null, which is skipped the same way.
                return i != null ? i : (loading.isFinishing() ? new Intent() : null);
            }, 8000);
            if (next != null && next.hasExtra("p5JSTemplate")) previewIntent = next;
        }
        assertNotNull(previewIntent);
        assertEquals(ArtWorkPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

        ArtWorkPreviewActivity preview = Robolectric.buildActivity(ArtWorkPreviewActivity.class, previewIntent).setup().get();
        // The preview adds its WebView to rlContain only after the setup, so the search repeats
        // until one is there.
        WebView page = await(() -> findWebView(preview.findViewById(R.id.rlContain)), 5000);
        String html = html(page);
        assertTrue(html.contains("function draw()"));
        assertTrue(html.contains("onRenderFinished();"));
        // The page reports its first frame; then the buttons work.
        bridge(page, "saveThumbDataManager").onRenderFinished();
        // Advances the looper clock by 600 ms so that posts the screen delays after
        // onRenderFinished run before the button is clicked.
        idle(600);
        preview.findViewById(R.id.ivBtnAdjust).performClick();
        Intent editorIntent = nextStarted(preview);
        assertEquals(EditAiAbstractActivity.class.getName(), editorIntent.getComponent().getClassName());
        // The editor is told it was opened from random creation.
        assertTrue(editorIntent.getBooleanExtra("formRandomCreate", false));
        EditAiAbstractActivity editor = Robolectric.buildActivity(EditAiAbstractActivity.class, editorIntent).setup().get();
        idle(300);
        assertFalse(editor.isFinishing());
        assertTrue(html(editor.findViewById(R.id.editWebView)).contains("let seed = "));
    }

    @Test
    public void homeTemplateEditedUndoneSavedAsDraftAndPng() throws Exception {
        EditAiAbstractActivity editor = openEditor(new Intent().putExtra("templateName", TEMPLATE));
        WebView page = editor.findViewById(R.id.editWebView);
        // The editor shuffles a template from home once: note what the page got.
        String account = line(html(page), "account");
        // Whole declarations are kept so that the undo steps below can be checked text for text.
        String bgColor = line(html(page), "bgColor");

        // A param: the count slider dragged to its top gives its maximum.
        VerticalRangeSeekBar countBar = findView(editor.findViewById(R.id.p5jsEditPanelLayout), VerticalRangeSeekBar.class);
        // The touch lands at y = 0, the top of the vertical bar.
        drag(countBar);
        idle(100);
        assertTrue(html(page).contains("let account = 300;"));
        // A colour: the next palette, the first default one, starting with the background.
        P5jsPalettePanel palette = findView(editor.findViewById(R.id.p5jsEditPanelLayout), P5jsPalettePanel.class);
        palette.findViewById(R.id.ivBtnNext).performClick();
        idle(100);
        // The expected value is percent-encoded because the page goes out as a data URL, as with
        // the %25 in the code-editor test.
        assertTrue(html(page).contains("let bgColor = \"%23FF5722\";"));

        // Undo twice restores both; redo brings the count back.
        editor.findViewById(R.id.ivUndoBack).performClick();
        // Two undos revert the palette change first and then the count, in the reverse order of
        // the edits.
        editor.findViewById(R.id.ivUndoBack).performClick();
        idle(100);
        assertEquals(account, line(html(page), "account"));
        assertEquals(bgColor, line(html(page), "bgColor"));
        // One redo re-applies only the count, the older of the two undone edits.
        editor.findViewById(R.id.ivUndoNext).performClick();
        idle(100);
        assertTrue(html(page).contains("let account = 300;"));

        // Save: the page is asked for its picture and answers through the bridge.
        editor.findViewById(R.id.ivBtnSave).performClick();
        // The click only evaluates saveThumbPicData() on the page. Nothing else happens until the
        // bridge call below hands back the picture.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("saveThumbPicData()"));
        // A solid 200×200 JPEG arrives as a base64 data URL, the form getThumbPicData is given
        // here.
        bridge(page, "saveThumbDataManager").getThumbPicData(jpegDataUrl(200, 200, Color.BLUE));
        idle(100);
        Intent saveIntent = nextStarted(editor);
        assertEquals(GenerativeSaveActivity.class.getName(), saveIntent.getComponent().getClassName());
        // The editor passes 3 here; the code editor passes 5.
        assertEquals(3, saveIntent.getIntExtra("INPUT_FROM_TYPE", 0));

        // The draft opens again from history with the edit.
        List<AiAbstractDraft> drafts = AiAbstractDraftManager.getInstance().getDrafts();
        // The draft just saved is taken to be the last one in the manager's list.
        AiAbstractDraft draft = drafts.get(drafts.size() - 1);
        // formWork together with the draft extra reopens that draft; its HTML must still carry the
        // edited count.
        EditAiAbstractActivity reopened = openEditor(new Intent().putExtra("formWork", true).putExtra("draft", draft));
        assertTrue(html(reopened.findViewById(R.id.editWebView)).contains("let account = 300;"));

        // The save screen writes the PNG from the frame the page hands over.
        GenerativeSaveActivity save = Robolectric.buildActivity(GenerativeSaveActivity.class, saveIntent).setup().get();
        save.findViewById(R.id.ivSave).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.tvPng).performClick();
        options.findViewById(R.id.tvSave).performClick();
        WebView exportPage = await(() -> findWebView(save.findViewById(R.id.rlExportContainer)), 5000);
        JSInterface frames = bridge(exportPage, "getImageData");
        // The page draws a square canvas of the size it was given.
        int side = Integer.parseInt(line(html(exportPage), "canvasWidth").replaceAll("\\D", ""));
        frames.setValue(jpegDataUrl(side, side, Color.RED));
        // saveEnd ends the frame hand-over, and the screen goes on to write the PNG.
        frames.saveEnd("");
        // Any file modified from one second before this point on counts as the new export.
        long before = System.currentTimeMillis() - 1000;
        Bitmap out = await(() -> {
            File png = newestPng(before);
            try {
                return png == null ? null : BitmapFactory.decodeFile(png.getAbsolutePath());
            } catch (RuntimeException stillWriting) {
                return null;
            }
        }, 60000);
        int centre = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
        // Thresholds rather than exact values, because the red frame went through lossy JPEG
        // compression.
        assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 60);
    }

    @Test
    public void aCancelledExportStopsWaitingForThePage() throws Exception {
        Intent saveIntent = new Intent(RuntimeEnvironment.getApplication(), GenerativeSaveActivity.class)
                .putExtra("p5JSTemplate", P5JSTemplateManager.getInstance().loadTemplate(TEMPLATE)).putExtra("INPUT_FROM_TYPE", 3);
        GenerativeSaveActivity save = Robolectric.buildActivity(GenerativeSaveActivity.class, saveIntent).setup().get();
        save.findViewById(R.id.ivSave).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.tvPng).performClick();
        options.findViewById(R.id.tvSave).performClick();
        await(() -> findWebView(save.findViewById(R.id.rlExportContainer)), 5000);
        // Right after Save, exactly one thread is inside saveTemplateRes, waiting for a page that
        // never saves.
        assertEquals(1, exportsWaitingForAPage());
        // The page never saves: the user cancels, and the export's worker is free again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        // await treats null as "not yet", so the count is mapped to true or null.
        await(() -> exportsWaitingForAPage() == 0 ? true : null, 5000);
    }

    private static long exportsWaitingForAPage() {
        // Every live thread's stack is scanned, and each thread with a saveTemplateRes frame
        // anywhere in it counts once.
        return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().equals("saveTemplateRes"))).count();
    }

    @Test
    public void codeEditorSavesTheEditedSketch() throws Exception {
        EditAiAbstractActivity editor = openEditor(new Intent().putExtra("templateName", TEMPLATE));
        editor.findViewById(R.id.ivEditCode).performClick();
        Intent codeIntent = nextStarted(editor);
        EditAiAbstractCodeActivity code = Robolectric.buildActivity(EditAiAbstractCodeActivity.class, codeIntent).setup().get();
        idle(300);
        EditText text = code.findViewById(R.id.codeEditText);
        text.requestFocus();
        // Only the first account declaration is replaced, and with an expression that contains a
        // literal %.
        String edited = text.getText().toString().replaceFirst("let account = \\d+;", "let account = 142 % 100;");
        text.setText(edited);
        // The random button makes the screen reload its page from the current text, which is the
        // HTML read next.
        code.findViewById(R.id.ivBtnRandom).performClick();
        idle(100);
        WebView page = code.findViewById(R.id.editWebView);
        // The page goes out as a data URL, so the % is sent as %25.
        assertTrue(html(page).contains("let account = 142 %25 100;"));

        code.findViewById(R.id.ivBtnSave).performClick();
        Intent saveIntent = nextStarted(code);
        assertEquals(GenerativeSaveActivity.class.getName(), saveIntent.getComponent().getClassName());
        assertEquals(5, saveIntent.getIntExtra("INPUT_FROM_TYPE", 0));
        // The render path keeps the sketch unencoded, with the % as typed, unlike the page's data
        // URL.
        assertTrue(P5JSTemplateManager.getInstance().getRenderPath().contains("let account = 142 % 100;"));
    }

    /**
     * Returns an editor whose template has loaded and whose loading cover is gone. It waits up to
     * 20 s for the bridge, which is registered only after the worker thread has loaded the
     * template, then reports the first frame and idles.
     */
    private static EditAiAbstractActivity openEditor(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAiAbstractActivity.class).putExtras(extras);
        EditAiAbstractActivity editor = Robolectric.buildActivity(EditAiAbstractActivity.class, intent).setup().get();
        // The template loads on a worker thread; the page and its bridge come after it.
        WebView page = editor.findViewById(R.id.editWebView);
        JSInterface bridge = await(() -> bridge(page, "saveThumbDataManager"), 20000);
        assertFalse(editor.isFinishing());
        // The page has drawn: the loading cover goes.
        bridge.onRenderFinished();
        idle(600);
        return editor;
    }

    /** The declaration of one param in the page, e.g. "let account = 120;". */
    private static String line(String html, String name) {
        // The name goes into the regex unescaped, and the match stops at the first semicolon. The
        // assertion fails the test when the page has no such declaration.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("let " + name + " = [^;]*;").matcher(html);
        assertTrue(m.find());
        return m.group();
    }

    /** The HTML the screen last handed to its page. */
    private static String html(WebView webView) {
        // Only the last loadData call counts, so each reload replaces what earlier calls returned.
        return shadowOf(webView).getLastLoadData().data;
    }

    private static JSInterface bridge(WebView webView, String name) {
        return (JSInterface) shadowOf(webView).getJavascriptInterface(name);
    }

    private static Intent nextStarted(Activity activity) {
        // The started-activity queue is read once without waiting, and each call consumes one
        // entry.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void drag(View bar) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t, with the up 50 ms later. Both are at the horizontal
        // centre and at y = 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0, 0));
    }

    private static String jpegDataUrl(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        // NO_WRAP keeps the base64 on one line, as a data URL needs.
        return "data:image/jpeg;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static File newestPng(long after) {
        // listFiles gives null when the directory is missing; the loop then runs over an empty
        // array.
        File[] files = new File(AppDirectories.getInstance().getDcimDir()).listFiles((d, n) -> n.endsWith(".png"));
        File newest = null;
        for (File f : files == null ? new File[0] : files) {
            // Keeps the most recently modified file at or after the cutoff. On equal times, the
            // first one listed wins.
            if (f.lastModified() >= after && (newest == null || f.lastModified() > newest.lastModified())) newest = f;
        }
        return newest;
    }

    private static WebView findWebView(View root) {
        return findView(root, WebView.class);
    }

    /**
     * Depth-first, in child order and including the root itself. The first match is returned, or
     * null when there is none.
     */
    private static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets worker threads run, with the main looper turning, until the value appears. */
    private static <T> T await(Callable<T> value, long timeoutMs) throws Exception {
        T v = poll(value, timeoutMs);
        // A null result is read as "not ready", so a value that is really null can only end in a
        // timeout here.
        if (v == null) throw new AssertionError("timed out");
        return v;
    }

    private static <T> T poll(Callable<T> value, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each round gives the main looper 50 ms of its own time, checks the value, then
            // sleeps 50 ms of real time so worker threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.call();
            if (v != null) return v;
            Thread.sleep(50);
        }
        return null;
    }
}
