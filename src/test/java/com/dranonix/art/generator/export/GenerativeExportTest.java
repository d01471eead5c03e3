/*
 * Builds one project from three named art blocks and runs it through each export path, waiting on
 * a latch for each asynchronous callback. The PNG test saves the result to the DCIM dir and checks
 * its decoded bounds. The GIF test checks the frame files' count and width, then the GIF's
 * signature bytes. The MP4 test drives VideoExporter with a callback that renders each frame
 * through GenerativeFrameRenderer, and counts frames and releases.
 */
package com.dranonix.art.generator.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.utils.AppDirectories;
import com.prilaren.common.AppContext;
import com.prilaren.common.gl.EglCore;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.ExportListener;
import com.prilaren.vavcomposition.export.ExportResult;
import com.prilaren.vavcomposition.export.VideoExportCallback;
import com.prilaren.vavcomposition.export.VideoExporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.image.ImageUtils;

/**
 * A generative project exported as PNG, as GIF (frames, then the GIF) and as MP4, through the
 * exporters the save screen uses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GenerativeExportTest {
    private GenerativeProject project;

    @Before
    public void setUp() {
        // App start-up state is set before project() reads any art block config.
        TestProjects.initApp();
        project = TestProjects.project("cairo_tile", "moon", "vignette");
    }

    @Test
    public void pngExportWritesTheImage() throws Exception {
        AtomicReference<Bitmap> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // Nothing is called on the exporter after construction; its callback may run on another
        // thread, so the bitmap passes through an AtomicReference and the latch.
        new GenerativeImageExporter2(project, "", false, 96, 64, 0, bitmap -> {
            result.set((Bitmap) bitmap);
            done.countDown();
        });
        // A timeout fails the test here instead of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(result.get());

        String path = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-test.png";
        assertTrue(ImageUtils.saveBitmap(result.get(), path, 100, Bitmap.CompressFormat.PNG));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads width and height from the saved file without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(96, options.outWidth);
        assertEquals(64, options.outHeight);
    }

    @Test
    public void gifExportWritesItsFramesAndTheGif() throws Exception {
        AtomicReference<List<String>> frames = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // 3 frames of 48x48 are requested; the callback receives the paths of the frame files
        // written.
        new GenerativeImageExporter(project, "", false, 48, 48, 3, 0, paths -> {
            frames.set(paths);
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(3, frames.get().size());
        for (String frame : frames.get()) {
            assertEquals(48, BitmapFactory.decodeFile(frame).getWidth());
        }

        String gif = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-test.gif";
        // Assembled from the frame files the exporter wrote; a GIF89a file starts with those six
        // ASCII bytes, so only the header is read back.
        ImageUtils.makeGif(gif, frames.get(), 15, 48, 48, false, false);
        byte[] header = new byte[6];
        try (FileInputStream in = new FileInputStream(gif)) {
            assertEquals(6, in.read(header));
        }
        assertEquals("GIF89a", new String(header, "US-ASCII"));
    }

    @Test
    public void mp4ExportReachesItsFinishedCallbackWithItsFile() throws Exception {
        String path = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-test.mp4";
        // The output file exists before export starts.
        AppContext.createFile(path);
        // 0.2 s at 15 fps is three frames.
        ExportConfig config = ExportConfig.ExportConfigFactory.fromLevel(1, 1.0f, path, false, "", "", 200_000, 15f, false);
        AtomicInteger framesRendered = new AtomicInteger();
        AtomicInteger tornDown = new AtomicInteger();
        // The renderer is created in configure, the first call that supplies width and height, and
        // must exist before any onVideoFrame; release is expected exactly once.
        VideoExportCallback frames = new VideoExportCallback() {
            GenerativeFrameRenderer renderer;

            @Override
            public void configure(EglCore eglCore, ExportConfig exportConfig, int width, int height) {
                // Renders a clone of the project, not the test's own instance.
                renderer = new GenerativeFrameRenderer(project.clone(), "", false, width, height, 0);
            }

            @Override
            public void onVideoFrame(ExportConfig exportConfig, RenderTarget target, long timeUs) {
                renderer.renderFrame(target);
                framesRendered.incrementAndGet();
            }

            @Override
            public void release() {
                renderer.release();
                tornDown.incrementAndGet();
            }
        };
        AtomicReference<ExportResult> result = new AtomicReference<>();
        AtomicReference<Uri> file = new AtomicReference<>();
        CountDownLatch finished = new CountDownLatch(1);
        VideoExporter exporter = new VideoExporter();
        exporter.init(frames, null);
        exporter.export(config, new ExportListener() {
            @Override
            public void onExportProgress(long processedUs, long totalDurationUs) {
            }

            @Override
            public void onExportFinished(ExportConfig exportConfig, ExportResult exportResult, Uri uri) {
                result.set(exportResult);
                file.set(uri);
                finished.countDown();
            }
        });

        assertTrue(finished.await(30, TimeUnit.SECONDS));
        // Three frames for 0.2 s at 15 fps and a single release show the frame callback ran from
        // configure through to release.
        assertEquals(ExportResult.SUCCESS, result.get().code);
        assertEquals(path, file.get().getPath());
        assertTrue(new File(path).isFile());
        assertEquals(3, framesRendered.get());
        assertEquals(1, tornDown.get());
    }
}
