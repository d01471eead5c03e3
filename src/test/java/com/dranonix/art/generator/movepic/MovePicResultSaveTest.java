/*
 * Drives GenerativeSaveActivity through Robolectric with the two intents the move-picture flow
 * builds, then checks that pressing save puts a byte-for-byte copy of a prepared video into the
 * DCIM directory from AppDirectories. Type 9 gives the video path directly. Type 8 passes a JSON
 * AiDreamDraft, so the video must already sit in the root's MovePicEffect folder under the name
 * getMovePicEffectExportName returns. Both tests end in saveAndCheckCopy, which polls for the copy
 * instead of assuming it exists when the click returns.
 */
package com.dranonix.art.generator.movepic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.utils.AppDirectories;
import com.prilaren.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The save screen as the move-picture editor opens it: type 9 (picture and video paths) and type 8
 * (the draft as JSON); saving copies the editor's video into the gallery folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MovePicResultSaveTest {
    /**
     * Twelve fixed bytes serve as the source video, and the copy is matched against them by length
     * and then by content.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    @Test
    public void typeNineSavesTheNamedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the video is written; the picture path names a file that is never created.
        File video = write(new File(app.getFilesDir(), "move_pic_result.mp4"));
        Intent intent = new Intent(app, GenerativeSaveActivity.class)
                .putExtra("INPUT_FROM_TYPE", 9)
                .putExtra("movePicImgPath", new File(app.getFilesDir(), "picture.png").getPath())
                .putExtra("movePicVideoPath", video.getPath());
        saveAndCheckCopy(intent);
    }

    @Test
    public void typeEightSavesTheDraftsVideo() throws Exception {
        AiDreamDraft draft = new AiDreamDraft();
        draft.id = 42;
        // orign names a picture that is never written; only the video in MovePicEffect is created
        // for this draft.
        draft.orign = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png").getPath();
        write(new File(AppDirectories.getInstance().getRootDir() + File.separator + "MovePicEffect",
                draft.getMovePicEffectExportName()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerativeSaveActivity.class)
                .putExtra("INPUT_FROM_TYPE", 8)
                .putExtra("aiDreamProject", JsonUtil.toJsonSafe(draft));
        saveAndCheckCopy(intent);
    }

    private static void saveAndCheckCopy(Intent intent) throws Exception {
        File dcim = new File(AppDirectories.getInstance().getDcimDir());
        GenerativeSaveActivity activity = Robolectric.buildActivity(GenerativeSaveActivity.class, intent).setup().get();
        // Checked before clicking, so a rejected intent fails here instead of showing up later as
        // a missing copy.
        assertFalse("the save screen stays open", activity.isFinishing());

        // Other tests save videos into the same gallery folder: only a new file counts.
        Set<String> before = new HashSet<>(Arrays.asList(dcim.list() == null ? new String[0] : dcim.list()));
        activity.findViewById(com.dranonix.art.generator.R.id.ivSave).performClick();
        File saved = null;
        // Each round advances the paused main looper by 50 ms and sleeps 10 ms of real time so
        // other threads can progress, for at most 15 seconds.
        long end = System.currentTimeMillis() + 15_000;
        while (saved == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            File[] files = dcim.listFiles((dir, name) -> name.endsWith(".mp4") && !before.contains(name));
            // A file counts only once its length equals VIDEO's 12 bytes, so a copy still being
            // written is not read too early.
            if (files != null && files.length > 0 && files[0].length() == VIDEO.length) {
                saved = files[0];
            }
            Thread.sleep(10);
        }
        assertTrue("the video is copied into the gallery folder", saved != null);
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));
    }

    private static File write(File file) throws IOException {
        // Creates the MovePicEffect folder for type 8, which may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(VIDEO);
        }
        return file;
    }
}
