/*
 * Tests the image-to-image media picker and crop screens against a MediaStore provider registered
 * in setUp and backed by the mediaRows list. addPicture writes a two-colour JPEG under the files
 * directory and inserts its row, which later queries return. Each test starts the picker or the
 * crop screen from a plain Activity, confirms the crop and parses the CropImageBean JSON from the
 * result. The assertions check the crop rectangle in source pixels and the size of the written
 * crop file. One test also passes the result back through each calling screen to show it is handed
 * on unchanged.
 */
package com.dranonix.art.generator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.view.crop.CropImageBean;
import com.dranonix.art.generator.view.crop.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The media picker of image-to-image: it lists the device's pictures, a picked one is cropped to
 * the chosen ratio and comes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerTest {
    /**
     * Upper bound in milliseconds for each ScreenSteps wait in this class.
     */
    private static final long TIMEOUT_MS = 30_000;
    /**
     * Runs the work that is due now between checks, without moving the clock.
     */
    private static final ScreenSteps steps = new ScreenSteps(TIMEOUT_MS, () -> shadowOf(Looper.getMainLooper()).idle());

    private Application app;
    /**
     * The rows the provider holds; insert adds to this list and query reads it.
     */
    private final List<ContentValues> mediaRows = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppDirectories.getInstance().initDirs();
        // The device's media store: rows the test inserts, as the system's provider keeps them.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                // The cursor's columns are the requested projection; each column takes the row's
                // value under that name, or null where the row has no such key.
                MatrixCursor cursor = new MatrixCursor(projection);
                // Selection, arguments, sort order and URI are ignored, so every row comes back in
                // insert order; the newest-first order checked later comes from the picker.
                for (ContentValues row : mediaRows) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                mediaRows.add(values);
                // The new URI ends in the 1-based row count; the second insert gives ".../2".
                return Uri.withAppendedPath(uri, String.valueOf(mediaRows.size()));
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                // Delete and update change nothing and report 0 rows.
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
    }

    @Test
    public void aPickedPictureComesBackCroppedToTheChosenRatio() throws Exception {
        // hills.jpg has the later DATE_MODIFIED (by 500 s), so it is expected first in the grid.
        addPicture("Camera", "beach.jpg", 400, 300, 1_700_000_000L);
        addPicture("Trips", "hills.jpg", 200, 200, 1_700_000_500L);

        // Image-to-image opens the picker with its ratio index (4 = 16:9) and enter type 1.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Ratio index 4, enter type 1 and request code 1001.
        MediaSelectActivity.startForResult(caller, 4, 1, 1001);
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class, pick.intent).setup().get();

        // Tabs: all pictures, then one per folder; the newest picture comes first.
        LinearLayout tabs = picker.findViewById(R.id.tabContainer);
        // Three tabs: "All" plus one for each of the two folders; the folder order is not fixed,
        // so a Set is compared.
        steps.waitUntil("the tabs", () -> tabs.getChildCount() == 3);
        assertEquals("All", ((TextView) tabs.getChildAt(0)).getText().toString());
        java.util.Set<String> folders = new java.util.HashSet<>();
        folders.add(((TextView) tabs.getChildAt(1)).getText().toString());
        folders.add(((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Camera", "Trips")), folders);
        // Only the thumbnails of the page shown are counted.
        steps.waitUntil("the thumbnails", () -> thumbnails(picker.getWindow().getDecorView()).size() == 2);
        List<ImageView> shown = thumbnails(picker.getWindow().getDecorView());
        // The content description holds the file name.
        assertEquals("hills.jpg", shown.get(0).getContentDescription());
        assertEquals("beach.jpg", shown.get(1).getContentDescription());
        // Waits for the thumbnail's image to load before tapping it.
        steps.waitUntil("the thumbnail", () -> shown.get(1).getDrawable() != null);

        shown.get(1).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The picker starts the crop screen with request code 2001.
        assertEquals(2001, crop.requestCode);

        ImageCropActivity cropScreen = openCropScreen(crop.intent);
        cropScreen.findViewById(R.id.btnConfirm).performClick();
        steps.waitUntil("the crop to finish", cropScreen::isFinishing);
        ShadowActivity cropShadow = shadowOf(cropScreen);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        CropImageBean bean = JSON.parseObject(cropShadow.getResultIntent().getStringExtra("imageCropBean"), CropImageBean.class);
        // A 400x300 picture under a 16:9 frame: its full width, centred.
        assertEquals(400, bean.cropRect.width, 0.5);
        // Height 400 × 9 / 16 = 225 and top (300 − 225) / 2 = 37.5.
        assertEquals(225, bean.cropRect.height, 0.5);
        assertEquals(37.5, bean.cropRect.y, 0.5);
        assertEquals(4, bean.aspectType);
        assertTrue(bean.imagePath.endsWith("beach.jpg"));
        // 400 x 225 is under the 640 cap, so the crop file keeps the rectangle's size.
        assertSize(bean.imageCropPath, 400, 225);

        // The picker hands the crop on to image-to-image.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, cropShadow.getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(cropShadow.getResultIntent().getStringExtra("imageCropBean"),
                shadowOf(picker).getResultIntent().getStringExtra("imageCropBean"));
    }

    @Test
    public void aCropIsAtMost640OnItsLongerSide() throws Exception {
        // A 1600 x 1200 picture, larger than the 640 cap on both sides.
        String path = addPicture("Camera", "wide.jpg", 1600, 1200, 1_700_000_000L);

        // Type 1 is square: 1200 x 1200, the whole height, scaled by 640 / 1200 to a 640 x 640
        // file.
        CropImageBean square = crop(path, 1);
        assertEquals(1200, square.cropRect.width, 0.5);
        assertEquals(1200, square.cropRect.height, 0.5);
        assertSize(square.imageCropPath, 640, 640);

        // Type 0 gives 1200 × 3 / 4 = 900 wide by 1200 high; scaled by 640 / 1200 that is 480 x
        // 640.
        CropImageBean portrait = crop(path, 0);
        assertEquals(900, portrait.cropRect.width, 0.5);
        assertEquals(1200, portrait.cropRect.height, 0.5);
        assertSize(portrait.imageCropPath, 480, 640);
    }

    @Test
    public void editingACropAgainKeepsWhereThePictureWasMoved() throws Exception {
        String path = addPicture("Camera", "street.jpg", 400, 300, 1_700_000_000L);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.ArrayList<com.dranonix.art.generator.bean.media.FileItem> items = new ArrayList<>();
        // The FileItem takes the path, the display name and the date as a string.
        items.add(new com.dranonix.art.generator.bean.media.FileItem(path, "street.jpg", "1700000000"));
        ImageCropActivity.startWithFileItems(caller, items, 1);

        // The picture is moved right as far as it goes: the crop is then its left part.
        ImageCropActivity first = openCropScreen(shadowOf(caller).getNextStartedActivityForResult().intent);
        View page = cropView(first);
        // Drags horizontally from the centre to the right edge.
        drag(page, page.getWidth() / 2f, page.getHeight() / 2f, page.getWidth(), page.getHeight() / 2f);
        CropImageBean moved = confirm(first);
        // A square crop of a 400 x 300 picture is 300 x 300; after the drag it starts at x = 0.
        assertEquals(0, moved.cropRect.x, 0.5);
        assertEquals(300, moved.cropRect.width, 0.5);

        // Image-to-image's edit button reopens it with the bean: same ratio, same place.
        ImageCropActivity.startWithBean(caller, 1, moved);
        CropImageBean again = confirm(openCropScreen(shadowOf(caller).getNextStartedActivityForResult().intent));
        assertEquals(0, again.cropRect.x, 0.5);
        assertEquals(300, again.cropRect.width, 0.5);

        // Another ratio (3:4) starts from the middle again.
        ImageCropActivity.startWithBean(caller, 0, moved);
        CropImageBean other = confirm(openCropScreen(shadowOf(caller).getNextStartedActivityForResult().intent));
        // 3:4 on 400 x 300: height 300, width 225, x = (400 − 225) / 2 = 87.5.
        assertEquals(87.5, other.cropRect.x, 0.5);
        assertEquals(225, other.cropRect.width, 0.5);
        assertEquals(300, other.cropRect.height, 0.5);
    }

    @Test
    public void aDraftFromMyProjectsCanBeCroppedInstead() throws Exception {
        addPicture("Camera", "beach.jpg", 400, 300, 1_700_000_000L);
        AiDreamDraft draft = new AiDreamDraft();
        // Only the id, the thumbnail name and the prompt are set; the thumbnail is written to
        // getUsedThumbPath.
        draft.id = 424242;
        draft.thumbnail = "424242.webp";
        draft.prompt = "a draft to reuse";
        Bitmap thumbnail = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(draft.getUsedThumbPath())) {
            thumbnail.compress(Bitmap.CompressFormat.WEBP, 90, out);
        }
        // Added to the list that getDrafts returns and removed from it in finally, whatever the
        // outcome.
        List<AiDreamDraft> drafts = AiDreamManager.getInstance().getDrafts();
        drafts.add(draft);
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            // Ratio index 1, the square crop checked below.
            MediaSelectActivity.startForResult(caller, 1, 1, 1001);
            MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class,
                    shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();

            // With drafts, the first cell of the grid leads to them.
            steps.waitUntil("the projects cell", () -> findText(picker.getWindow().getDecorView(), "My Projects", TextView.class) != null);
            findText(picker.getWindow().getDecorView(), "My Projects", TextView.class).performClick();
            ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(MediaSelectProjectActivity.class.getName(), open.intent.getComponent().getClassName());
            // The drafts screen is started with request code 3001.
            assertEquals(3001, open.requestCode);
            MediaSelectProjectActivity projects = Robolectric.buildActivity(MediaSelectProjectActivity.class, open.intent).setup().get();

            // The drafts screen shows the prompt in double quotes.
            steps.waitUntil("the draft", () -> findText(projects.getWindow().getDecorView(), "\"a draft to reuse\"", TextView.class) != null);
            View cell = findText(projects.getWindow().getDecorView(), "\"a draft to reuse\"", TextView.class);
            // Climbs from the label to the nearest ancestor with a click listener, which is the
            // cell.
            while (!cell.hasOnClickListeners()) {
                cell = (View) cell.getParent();
            }
            cell.performClick();
            ShadowActivity.IntentForResult crop = shadowOf(projects).getNextStartedActivityForResult();
            assertEquals(2001, crop.requestCode);
            ImageCropActivity cropScreen = openCropScreen(crop.intent);
            CropImageBean bean = confirm(cropScreen);
            assertEquals(draft.getUsedThumbPath(), bean.imagePath);
            // The 300 x 200 thumbnail gives a 200 x 200 square crop.
            assertSize(bean.imageCropPath, 200, 200);

            // The crop goes back through the drafts screen and the picker to image-to-image.
            Intent result = shadowOf(cropScreen).getResultIntent();
            // Each screen gets its child's result in turn: the drafts screen from the crop screen,
            // then the picker from the drafts screen.
            shadowOf(projects).receiveResult(crop.intent, Activity.RESULT_OK, result);
            assertTrue(projects.isFinishing());
            shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(projects).getResultIntent());
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertEquals(result.getStringExtra("imageCropBean"), shadowOf(picker).getResultIntent().getStringExtra("imageCropBean"));
        } finally {
            // Removes the draft so that later tests see the drafts list as it was.
            drafts.remove(draft);
        }
    }

    // ------------------------------------------------------------------ steps

    private static <T extends View> T findText(View view, String text, Class<T> type) {
        if (type.isInstance(view) && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findText(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes a picture of two colours into a folder and tells the media store of it. */
    private String addPicture(String folder, String name, int width, int height, long dateSeconds) throws Exception {
        // The file goes into files/media/<folder>, one directory for each folder name.
        File file = new File(new File(app.getFilesDir(), "media/" + folder), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Blue with a yellow left half.
        bitmap.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, paint);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues values = new ContentValues();
        // DATA holds the absolute path, and DATE_MODIFIED is in seconds.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateSeconds);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The path is returned for tests that open the crop screen directly.
        return file.getAbsolutePath();
    }

    /**
     * Opens the crop screen directly on one picture with the given type and returns the confirmed
     * bean.
     */
    private CropImageBean crop(String path, int aspectType) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<com.dranonix.art.generator.bean.media.FileItem> items = new ArrayList<>();
        items.add(new com.dranonix.art.generator.bean.media.FileItem(path, new File(path).getName(), "1700000000"));
        ImageCropActivity.startWithFileItems(caller, items, aspectType);
        return confirm(openCropScreen(shadowOf(caller).getNextStartedActivityForResult().intent));
    }

    private ImageCropActivity openCropScreen(Intent intent) {
        ImageCropActivity cropScreen = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        View loading = cropScreen.findViewById(R.id.loadingView);
        // Waits until the loading view is gone and the pager holds a CropImageView.
        steps.waitUntil("the picture to crop", () -> loading.getVisibility() == View.GONE && cropView(cropScreen) != null);
        return cropScreen;
    }

    private CropImageBean confirm(ImageCropActivity cropScreen) {
        // Confirms, waits for the screen to finish, checks RESULT_OK and parses the bean from the
        // "imageCropBean" extra.
        cropScreen.findViewById(R.id.btnConfirm).performClick();
        steps.waitUntil("the crop to finish", cropScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        return JSON.parseObject(shadowOf(cropScreen).getResultIntent().getStringExtra("imageCropBean"), CropImageBean.class);
    }

    private static CropImageView cropView(Activity activity) {
        // Returns the first CropImageView among the pager's direct children, or null if there is
        // none.
        ViewGroup pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof CropImageView) {
                return (CropImageView) pager.getChildAt(i);
            }
        }
        return null;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share one down time; five moves 16 ms apart are interpolated evenly, so a
        // move from x = 100 to x = 200 passes 120, 140, 160, 180 and 200, and the up comes at +100
        // ms.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 5; step++) {
            float x = fromX + (toX - fromX) * step / 5f;
            float y = fromY + (toY - fromY) * step / 5f;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertSize(String path, int width, int height) {
        assertTrue(path, new File(path).isFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the width and height, without decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }

    /**
     * Collects the thumbnail ImageViews depth first, in view order.
     */
    private static List<ImageView> thumbnails(View root) {
        List<ImageView> found = new ArrayList<>();
        collectThumbnails(root, found);
        return found;
    }

    /** The grid cells of the page shown (the pager's other pages lie outside it). */
    private static void collectThumbnails(View view, List<ImageView> found) {
        // Counts ImageViews that have a content description, are shown, and have a visible
        // rectangle on screen.
        if (view instanceof ImageView && view.getContentDescription() != null && view.isShown()
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            found.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectThumbnails(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
