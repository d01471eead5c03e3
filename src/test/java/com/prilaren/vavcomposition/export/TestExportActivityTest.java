/*
 * Drives TestExportActivity through two exports under Robolectric and checks that each ends with
 * the text ExportResult{code=1000} and its buttons enabled again. setUp makes media playback
 * report a one-second file and builds the activity from its intent. The reverse test first
 * registers metadata and extractor tracks for one path, plus a content provider that answers the
 * picker's URI with that path, then feeds the picker result before exporting. Both tests wait in
 * awaitResult, which idles the main looper and polls the progress text.
 */
package com.prilaren.vavcomposition.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The export test bench, started by its intent: a forward export with no video (blank frames and
 * test audio) and a reverse export of a picked video, each to its finished callback.
 */
@RunWith(RobolectricTestRunner.class)
public class TestExportActivityTest {
    /**
     * The result URI in the reverse test uses this authority, so the activity's query for the
     * picked video reaches PickedVideos.
     */
    private static final String AUTHORITY = "test.picked.video";
    /**
     * Static because Robolectric creates the provider instance, not the test; the reverse test
     * sets it before the pick result is delivered, and it is null until then.
     */
    private static String pickedPath;

    /** Answers the picker's content URI with the file path in MediaStore's DATA column. */
    public static class PickedVideos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Puts the path in whatever column the projection names; MatrixCursor.addRow needs the
            // row length to match the column count, so this expects a one-column projection such
            // as MediaStore's DATA.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{pickedPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private TestExportActivity activity;

    @Before
    public void setUp() {
        // The finished callback plays the written file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() runs create, start and resume, so the buttons are wired before the tests click
        // them.
        activity = Robolectric.buildActivity(TestExportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestExportActivity.class)).setup().get();
    }

    @Test
    public void forwardExportWithoutVideoReachesItsEnd() {
        activity.exportButton.performClick();

        assertEquals("ExportResult{code=1000}", awaitResult());
        // The forward export writes into test_export under external storage; one non-empty file
        // there is the exported output.
        File[] written = new File(Environment.getExternalStorageDirectory(), "test_export").listFiles();
        assertNotNull(written);
        assertEquals(1, written.length);
        assertTrue(written[0].length() > 0);
        // Both buttons being enabled again shows the activity left its exporting state once the
        // finished callback ran.
        assertTrue(activity.exportButton.isEnabled());
        assertTrue(activity.destroyButton.isEnabled());
    }

    @Test
    public void reverseExportOfAPickedVideoReachesItsEnd() {
        pickedPath = new File(Environment.getExternalStorageDirectory(), "clip.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(pickedPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(pickedPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(pickedPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(pickedPath, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        // KEY_DURATION is in microseconds, so 1,000,000 is one second, matching the 1000 ms set in
        // the metadata.
        video.setLong(MediaFormat.KEY_DURATION, 1_000_000);
        // Robolectric's extractor hands the bytes out in 512-byte samples: three frames, four audio chunks.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(pickedPath), video, new byte[3 * 512]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(pickedPath),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), new byte[4 * 512]);
        Robolectric.buildContentProvider(PickedVideos.class).create(AUTHORITY);

        activity.selectVideoButton.performClick();
        // No real picker runs, so the test takes the GET_CONTENT intent the click started and
        // answers it itself.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + AUTHORITY + "/video/1")));
        assertEquals(pickedPath, activity.selectedVideo.filePath);
        // Equals the 1,000,000 set as the video track's KEY_DURATION, not the 1000 from the
        // metadata.
        assertEquals(1_000_000, activity.selectedVideo.durationS);

        activity.reverseExportButton.performClick();

        assertEquals("ExportResult{code=1000}", awaitResult());
        assertTrue(activity.reverseExportButton.isEnabled());
        assertTrue(activity.reverseDestroyButton.isEnabled());
    }

    /** Runs main-thread tasks until the progress text shows how the export ended. */
    private String awaitResult() {
        // Each pass idles the main looper so callbacks posted by the export's background work run;
        // 90 s caps the wait.
        long end = System.currentTimeMillis() + 90_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String text = activity.progressView.getText().toString();
            // Only the finished callback writes text starting with ExportResult; progress texts
            // keep the loop going.
            if (text.startsWith("ExportResult")) {
                return text;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so the return after it is never reached but Java requires it.
        fail("no end in 90 s: " + activity.progressView.getText());
        return null;
    }
}
