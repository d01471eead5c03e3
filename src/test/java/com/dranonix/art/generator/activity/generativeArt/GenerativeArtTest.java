/*
 * Covers the generative-art screens from the home page. Tests cover building and editing a project
 * from effect grids, the GLSL code editor, opening a template, and exporting PNG, GIF, MP4 and
 * code from the save screen, including the VIP gate on the watermark. Each test starts at
 * MainActivity, clicks a feature banner found by its title, and builds each next activity from the
 * intent the previous one queued. Background work is awaited by waitUntil, which turns the main
 * looper between checks for up to 60 s. Robolectric never creates surfaces, so fireSurface calls
 * the GL callbacks by hand. TestPlayStore is installed only in the watermark test and removed
 * after each test, so every test begins unpaid.
 */
package com.dranonix.art.generator.activity.generativeArt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.activity.EditPreviewActivity;
import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.TemplateListActivity;
import com.dranonix.art.generator.activity.vip.VipActivity;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.billing.TestPlayStore;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.weltetec.pelvavel.param.ArtBlockParamConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandinServer;

/**
 * Generative art from the home page on: the block editor, the code editor, the templates and the
 * save screen with its exports. The network is the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerativeArtTest {
    /**
     * Set before each test and used for assets, permissions and the launch intent.
     */
    private Application app;

    @BeforeClass
    public static void startStandin() throws Exception {
        // A server is started and the app pointed at it only when the API property is not yet set.
        // Otherwise the app already has an address, so one server serves every class in the run.
        if (System.getProperty(StandinServer.API_PROPERTY) == null) {
            StandinServer standin = new StandinServer();
            standin.start(0);
            standin.pointAppHere();
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage is granted because the save screen writes its exports and the temporary code
        // file through AppDirectories.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the purchase installed by the watermark test, so later tests again see an unpaid
        // user.
        TestPlayStore.uninstall();
    }

    @Test
    public void aNewProjectIsBuiltEditedAndSavedAsPng() throws Exception {
        MainActivity home = launchHome();
        // The banner helper clicks the parent of the title text, and the home screen then starts
        // the editor.
        Intent edit = nextStarted(banner(home, "Generative Art"));
        GenerativeEditActivity editor = openEditor(edit);
        // The project is looked up by the id the editor intent carries. The assertions below show
        // it is the object the editor changes, so names(project) follows each click.
        GenerativeProject project = GenerativeProjectManager.getInstance().findProject(edit.getStringExtra("INPUT_PROJECT_ID"));

        // One free effect from each grid (generative_shader.json: cairo_tile, cmyk and dither come first).
        click(editor.binding.rvPosition, 0);
        click(editor.binding.rvOverColor, 0);
        click(editor.binding.rvMixColor, 0);
        assertEquals(List.of("cairo_tile", "cmyk", "dither"), names(project));
        // The selected-effects list is rebuilt asynchronously, so its rows are awaited before the
        // list is clicked.
        waitUntil(() -> editor.binding.rvSelected.getChildCount() == 3, "three selected effects");

        // A second Mix Color effect is taken, a third is refused with a message.
        click(editor.binding.rvMixColor, 1);
        click(editor.binding.rvMixColor, 2);
        assertEquals(List.of("cairo_tile", "cmyk", "dither", "fluffballs"), names(project));
        // The toast text is the mix_color_limit string formatted with 2, the limit the refusal
        // reports.
        assertEquals(editor.getString(R.string.mix_color_limit, 2), ShadowToast.getTextOfLatestToast());
        // A pro effect while unpaid opens the VIP screen and is not added.
        click(editor.binding.rvOverColor, 3);
        assertEquals(VipActivity.class.getName(), nextStarted(editor).getComponent().getClassName());
        // Still four: the pro effect was neither added nor counted.
        assertEquals(4, project.pelvaVel.size());

        // The param panel of cmyk: one slider drag, then close.
        click(editor.binding.rvSelected, 1);
        // Clicking the second selected row, cmyk, opens its param panel in flMaskContainer; its
        // first SeekBar is the one driven.
        SeekBar slider = (SeekBar) findAll(editor.binding.flMaskContainer, SeekBar.class).get(0);
        float before = firstParam(project, "cmyk").getSliderValue();
        // Picks a target far from the current value so the change always shows. With a max of 100,
        // a value of 0.3 gives progress 90 and a value of 0.8 gives 10.
        int progress = before > 0.5f ? 10 : slider.getMax() - 10;
        SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(slider);
        slider.setProgress(progress);
        // The listener is called by hand in a real drag's order: start, then change with fromUser
        // true, then stop. setProgress alone does not stand for a user edit.
        drag.onProgressChanged(slider, progress, true);
        drag.onStopTrackingTouch(slider);
        editor.binding.flMaskContainer.findViewById(R.id.ivCancel).performClick();
        float after = firstParam(project, "cmyk").getSliderValue();
        // The stored value is progress divided by the slider's max, so 90 on a max of 100 must
        // give 0.9.
        assertEquals(progress / (float) slider.getMax(), after, 1e-6f);

        editor.binding.ivUndo.performClick();
        // Undo restores the value from before the drag, and redo brings back the dragged one.
        assertEquals(before, firstParam(project, "cmyk").getSliderValue(), 1e-6f);
        editor.binding.ivRedo.performClick();
        assertEquals(after, firstParam(project, "cmyk").getSliderValue(), 1e-6f);
        // Undo of an added effect takes it out again.
        editor.binding.ivUndo.performClick();
        // After the redo, the first undo reverts the slider again and the second removes
        // fluffballs, the last effect added.
        editor.binding.ivUndo.performClick();
        assertEquals(List.of("cairo_tile", "cmyk", "dither"), names(project));

        // The panel's delete asks first: Cancel keeps the effect, Yes removes it.
        waitUntil(() -> editor.binding.rvSelected.getChildCount() == 3, "three selected effects");
        click(editor.binding.rvSelected, 2);
        editor.binding.flMaskContainer.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertEquals(List.of("cairo_tile", "cmyk", "dither"), names(project));
        // The panel is still open after Cancel, so its delete button is pressed again.
        editor.binding.flMaskContainer.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(List.of("cairo_tile", "cmyk"), names(project));

        editor.binding.ivPreview.performClick();
        Intent preview = nextStarted(editor);
        assertEquals(EditPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The editor sends 103 as the preview's fromType.
        assertEquals(103, preview.getIntExtra("fromType", 0));

        editor.binding.ivSave.performClick();
        Intent save = nextStarted(editor);
        assertEquals(GenerativeSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(1, save.getIntExtra("INPUT_FROM_TYPE", 0));
        // Saving writes both the thumbnail and the project config before the save screen opens.
        assertTrue(new File(GenerativeProject.getThumbnailPath(project.projectID)).isFile());
        assertTrue(new File(GenerativeProject.getProjectConfigPath(project.projectID)).isFile());
        // The running History shows the saved project at once.
        waitUntil(() -> {
            // The third rvProject inside vpProject (index 2) is taken as History. Its item count
            // must reach the manager's project count without the home screen being rebuilt.
            RecyclerView.Adapter<?> history = ((RecyclerView) findAll(home.findViewById(R.id.vpProject), R.id.rvProject).get(2)).getAdapter();
            return history != null && history.getItemCount() == GenerativeProjectManager.getInstance().getProjects().size();
        }, "the project in History");

        GenerativeSaveActivity saveScreen = openSaveScreen(save);
        // The last resolution on the slider (1920x1080) is the one written.
        File png = export(saveScreen, R.id.tvPng, ".png", true);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the width and height are read, and no pixels are decoded.
        BitmapFactory.decodeFile(png.getPath(), size);
        assertEquals(List.of(1920, 1080), List.of(size.outWidth, size.outHeight));
    }

    @Test
    public void theCodeEditorPlaysShowsErrorsAndSaves() throws Exception {
        Intent edit = nextStarted(banner(launchHome(), "Generative Art"));
        GenerativeEditActivity editor = openEditor(edit);
        click(editor.binding.rvPosition, 0);
        click(editor.binding.rvMixColor, 0);

        editor.binding.ivCode.performClick();
        Intent codeIntent = nextStarted(editor);
        assertEquals(GenerativeEditCodeActivity.class.getName(), codeIntent.getComponent().getClassName());
        GenerativeEditCodeActivity code = Robolectric.buildActivity(GenerativeEditCodeActivity.class, codeIntent).setup().get();
        // The script loads asynchronously, so the editor's text is awaited before the surface
        // callbacks are fired.
        waitUntil(() -> code.binding.codeEditor.getText().length() > 0, "the project's script");
        fireSurface(code.binding.surfaceView);
        String script = code.binding.codeEditor.getText().toString();
        assertTrue(script.contains("void main"));

        String edited = script.replace("void main", "// edited\nvoid main");
        play(code, edited);
        // Invisible, not gone, when the played script compiles.
        assertEquals(View.INVISIBLE, code.binding.errorArea.getVisibility());

        play(code, "this is not a shader");
        assertEquals(View.VISIBLE, code.binding.errorArea.getVisibility());
        code.binding.save.performClick();
        // While the error area shows, save starts nothing.
        assertEquals(null, shadowOf(code).getNextStartedActivity());

        code.binding.undoBack.performClick();
        // Undo restores the previous text and plays it again; the loading area going away marks
        // the end of that play.
        waitUntil(() -> code.binding.loadingArea.getVisibility() == View.GONE, "the undone script");
        assertEquals(edited, code.binding.codeEditor.getText().toString());
        assertEquals(View.INVISIBLE, code.binding.errorArea.getVisibility());

        code.binding.save.performClick();
        Intent save = nextStarted(code);
        assertEquals(GenerativeSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(7, save.getIntExtra("INPUT_FROM_TYPE", 0));
        // The manager's getCurrentDir() returns the saved script text here, and it must equal the
        // edited version.
        assertEquals(edited, GenerativeProjectManager.getInstance().getCurrentDir());

        // Given up ("Give up all modifications? > Yes"), the new project that was never saved goes.
        editor.onBackPressed();
        // In that dialog, tv_btn_cancel is the button that confirms giving up. Afterwards the
        // project id no longer resolves.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_cancel).performClick();
        assertNull(GenerativeProjectManager.getInstance().findProject(edit.getStringExtra("INPUT_PROJECT_ID")));
    }

    @Test
    public void aTemplateOpensInTheEditorWithItsValues() throws Exception {
        Intent list = nextStarted(banner(launchHome(), "AI Abstract Art"));
        assertEquals(TemplateListActivity.class.getName(), list.getComponent().getClassName());
        TemplateListActivity templates = Robolectric.buildActivity(TemplateListActivity.class, list).setup().get();
        // Both the template pages and the items of the first (All) tab are built asynchronously.
        waitUntil(() -> !findAll(templates.findViewById(R.id.vpTemplate), R.id.rvTemplate).isEmpty()
                && allTab(templates).getChildCount() > 0, "the template pages");

        // unidream_templates.json, group All: the fifth item is a pro generative template.
        allTab(templates).getChildAt(4).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted(templates).getComponent().getClassName());

        allTab(templates).getChildAt(0).performClick();
        Intent edit = nextStarted(templates);
        assertEquals(GenerativeEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("INPUT_IS_TEMPLATE", false));
        GenerativeProject project = GenerativeProjectManager.getInstance().findProject(edit.getStringExtra("INPUT_PROJECT_ID"));
        // Opening a template copies it into a new project whose effects appear in the template's
        // order.
        assertEquals(List.of("pos_trans", "palettes", "tonemap"), names(project));
        String json;
        try (InputStream in = app.getAssets().open("template/und_generative_art_template_config_1.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ArtBlockParamConfig speed = firstParam(project, "palettes");
        // The expected value is read from the asset itself: the block at index 1 (palettes), its
        // first param's "value". It is compared with getRealShaderValue, not with the slider
        // value.
        double value = new JSONObject(json).getJSONArray("pelvaVel").getJSONObject(1)
                .getJSONArray("paramConfigs").getJSONObject(0).getDouble("value");
        assertEquals(value, speed.getRealShaderValue(), 1e-5);

        GenerativeEditActivity editor = openEditor(edit);
        waitUntil(() -> editor.binding.rvSelected.getChildCount() == 3, "the template's effects");
        click(editor.binding.rvSelected, 1);
        SeekBar slider = (SeekBar) findAll(editor.binding.flMaskContainer, SeekBar.class).get(0);
        // Allows 0.02 because the slider holds an integer progress, so progress over max only
        // approximates the stored slider value.
        assertEquals(speed.getSliderValue(), slider.getProgress() / (float) slider.getMax(), 0.02f);
    }

    @Test
    public void theSaveScreenExportsGifMp4AndCodeAndGuardsTheWatermark() throws Exception {
        Intent edit = nextStarted(banner(launchHome(), "Generative Art"));
        GenerativeEditActivity editor = openEditor(edit);
        click(editor.binding.rvPosition, 0);
        click(editor.binding.rvOverColor, 0);
        editor.binding.ivSave.performClick();
        GenerativeSaveActivity saveScreen = openSaveScreen(nextStarted(editor));

        // Each export waits for a new file and the success toast. The GIF must also be non-empty.
        assertTrue(export(saveScreen, R.id.tvGif, ".gif", false).length() > 0);
        // Robolectric's MediaMuxer keeps no samples, so the MP4 is checked for being there.
        assertTrue(export(saveScreen, R.id.tvMp4, ".mp4", false).isFile());

        // Unpaid: the watermark stays and asks for VIP; code export asks for VIP too.
        saveScreen.findViewById(R.id.ivDelete).performClick();
        // Unpaid, deleting the watermark opens the VIP screen instead.
        assertEquals(VipActivity.class.getName(), nextStarted(saveScreen).getComponent().getClassName());
        assertEquals(View.VISIBLE, saveScreen.findViewById(R.id.rlWaterMaskArea).getVisibility());
        saveScreen.findViewById(R.id.ivExport).performClick();
        Intent vip = nextStarted(saveScreen);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());

        // Bought on that VIP screen, the code is written and handed to the share sheet.
        new TestPlayStore().install(app);
        // With TestPlayStore installed, clicking rlYear on that VIP screen completes the purchase
        // the next steps rely on.
        Robolectric.buildActivity(VipActivity.class, vip).setup().get().findViewById(R.id.rlYear).performClick();
        File codeFile = new File(AppDirectories.getInstance().getTempDir() + "exportCode.glsl.txt");
        // The file is deleted first so that the wait below can only be met by a new export.
        codeFile.delete();
        saveScreen.findViewById(R.id.ivExport).performClick();
        waitUntil(codeFile::isFile, "the exported code");
        String code = new String(java.nio.file.Files.readAllBytes(codeFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(code.contains("void main"));
        saveScreen.findViewById(R.id.ivDelete).performClick();
        // After the purchase, delete hides the watermark area, which goes invisible rather than
        // gone.
        assertEquals(View.INVISIBLE, saveScreen.findViewById(R.id.rlWaterMaskArea).getVisibility());
    }

    private GenerativeEditActivity openEditor(Intent edit) throws Exception {
        assertEquals(GenerativeEditActivity.class.getName(), edit.getComponent().getClassName());
        GenerativeEditActivity editor = Robolectric.buildActivity(GenerativeEditActivity.class, edit).setup().get();
        // Both grids fill asynchronously. The surface is fired only once they have, and callbacks
        // registered later would not be fired.
        waitUntil(() -> editor.binding.rvPosition.getChildCount() > 0 && editor.binding.rvMixColor.getChildCount() > 0,
                "the effect grids");
        fireSurface(editor.binding.surfaceView);
        return editor;
    }

    private GenerativeSaveActivity openSaveScreen(Intent save) throws Exception {
        GenerativeSaveActivity saveScreen = Robolectric.buildActivity(GenerativeSaveActivity.class, save).setup().get();
        SurfaceView surface = saveScreen.findViewById(R.id.surfaceView);
        // The save screen registers its surface callbacks after the setup. Firing before any exist
        // would reach nothing, so the wait comes first.
        waitUntil(() -> !shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty(), "the preview");
        fireSurface(surface);
        return saveScreen;
    }

    /**
     * Save, the format, (a tap on the slider's end,) save in the dialog; returns the new file of
     * that type in DCIM.
     */
    private File export(GenerativeSaveActivity saveScreen, int formatId, String suffix, boolean lastOption) throws Exception {
        File dcim = new File(AppDirectories.getInstance().getDcimDir());
        List<String> old = fileNames(dcim, suffix);
        saveScreen.findViewById(R.id.ivSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(formatId).performClick();
        if (lastOption) {
            idle();
            View slider = dialog.findViewById(R.id.resolutionSeekBar);
            // A down and an up at x equal to the slider's width (its right end) pick the last
            // resolution. Both events carry time 0.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth(), 1, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
        }
        dialog.findViewById(R.id.tvSave).performClick();
        File[] made = new File[1];
        waitUntil(() -> {
            for (String name : fileNames(dcim, suffix)) {
                // A name not in the snapshot taken before Save is the new export. It is returned
                // only once the latest toast is export_success, so a file still being written is
                // not handed back early.
                if (!old.contains(name)) {
                    made[0] = new File(dcim, name);
                    return ShadowToast.getTextOfLatestToast() != null
                            && ShadowToast.getTextOfLatestToast().equals(saveScreen.getString(R.string.export_success));
                }
            }
            return false;
        }, "the " + suffix + " export");
        // Clears the toasts so that the next export's check cannot be met by this success toast.
        ShadowToast.reset();
        return made[0];
    }

    private static List<String> fileNames(File dir, String suffix) {
        List<String> names = new ArrayList<>();
        String[] all = dir.list();
        if (all != null) {
            for (String name : all) {
                if (name.endsWith(suffix)) names.add(name);
            }
        }
        return names;
    }

    /** A tap outside the editor and back in (each edit opens on focus), new text, play. */
    private static void play(GenerativeEditCodeActivity code, String script) throws Exception {
        // Losing and regaining focus before setText makes the new text count as a fresh edit,
        // which is what undo later steps back over.
        code.binding.codeEditor.clearFocus();
        code.binding.codeEditor.requestFocus();
        code.binding.codeEditor.setText(script);
        code.binding.play.performClick();
        waitUntil(() -> code.binding.loadingArea.getVisibility() == View.GONE, "the played script");
    }

    private static ArtBlockParamConfig firstParam(GenerativeProject project, String name) {
        // Throws when the project has no block of that name or the block has no params.
        return project.getArtBlockByName(name).paramConfigs.get(0);
    }

    private static List<String> names(GenerativeProject project) {
        List<String> names = new ArrayList<>();
        for (GenerativeArtBlock block : project.pelvaVel) names.add(block.artBlockName);
        return names;
    }

    private static void click(RecyclerView list, int position) throws Exception {
        // Waits until the list has at least position + 1 rows, then idles 20 ms after the click so
        // its effects are posted.
        waitUntil(() -> list.getChildCount() > position, "item " + position);
        list.getChildAt(position).performClick();
        idle();
    }

    private static RecyclerView allTab(TemplateListActivity templates) {
        return (RecyclerView) findAll(templates.findViewById(R.id.vpTemplate), R.id.rvTemplate).get(0);
    }

    /** Robolectric never creates a surface; the holder's callbacks are fired here. */
    private static void fireSurface(SurfaceView view) {
        // Every registered callback gets surfaceCreated, then surfaceChanged at 64×64 in
        // RGBA_8888, in the order they were added.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 64, 64);
        }
    }

    private MainActivity launchHome() throws Exception {
        // The package's launch intent starts MainActivity as a launcher would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The home page counts as ready once no dialog is showing and the feature pager has at
            // least one tvTitle.
            return (dialog == null || !dialog.isShowing()) && !findAll(home.findViewById(R.id.vpFeature), R.id.tvTitle).isEmpty();
        }, "the home page");
        return home;
    }

    private static MainActivity banner(MainActivity home, String title) {
        for (View view : findAll(home.findViewById(R.id.vpFeature), R.id.tvTitle)) {
            if (title.equals(((TextView) view).getText().toString())) {
                ((View) view.getParent()).performClick();
                return home;
            }
        }
        // No feature page carries that title.
        throw new AssertionError("no banner " + title);
    }

    private static Intent nextStarted(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // The lambda stores the popped intent as it tests it, so the first started activity is the
        // one returned.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, "a started screen");
        return started[0];
    }

    private static List<View> findAll(View root, Object idOrType) {
        List<View> found = new ArrayList<>();
        // An Integer is matched against view ids, and anything else is used as a Class for an
        // instance check. The tree is walked root first, in child order.
        if (idOrType instanceof Integer ? root.getId() == (Integer) idOrType : ((Class<?>) idOrType).isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), idOrType));
            }
        }
        return found;
    }

    private static void idle() {
        // Advances the main looper by 20 ms of its own time and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets background work (configs, GL thread, exports) finish and post back to the main thread. */
    private static void waitUntil(BooleanSupplier done, String what) throws Exception {
        // Each round idles 20 ms of looper time, checks, and sleeps 20 ms of real time, for at
        // most 60 s before it fails with the text from what.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
