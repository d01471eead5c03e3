/*
 * Drives GenerativeRender on a SurfaceView under Robolectric, with RecordingGLES20 shadowing
 * GLES20, so uniform uploads can be read back by name. capture() synchronises with the GL thread
 * by requesting a frame and waiting for its bitmap callback. load() returns the composed shader
 * script, and drawFrameAndReportReady loads a script, draws one frame and returns the readiness
 * the renderer reported. setUp resets the recordings, whose maps are static and would otherwise
 * carry over between tests.
 */
package com.dranonix.art.generator.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.weltetec.pelvavel.param.ArtBlockParamConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import app.effect.overcolor.MoonShader;
import filters.ArtEffect;
import mixcolor.TonemapEffect;

/**
 * The preview renderer composes one shader from a project's effects, uploads the project's params
 * into the effects' uniforms, and reports a script it cannot use as not ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class GenerativeRenderTest {
    private GenerativeRender render;

    @Before
    public void setUp() throws InterruptedException {
        TestProjects.initApp();
        RecordingGLES20.reset();
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        render = new GenerativeRender(view);
        // One round trip first, so the GL thread runs the surface callbacks in the order fired.
        capture();
        // Robolectric never creates the surface itself, so the holder's callbacks are fired here.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Created and then resized to 64x64, in the order a real surface announces itself.
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 64, 64);
        }
    }

    @After
    public void tearDown() {
        render.stop();
    }

    @Test
    public void composedShaderHoldsBothEffectsAndUniformsGetTheParams() throws Exception {
        GenerativeProject project = TestProjects.project("moon", "tonemap");
        String source = load(project);

        // Each effect's full source and its call line must appear in the composed script.
        for (ArtEffect effect : new ArtEffect[]{new MoonShader(), new TonemapEffect()}) {
            assertTrue(source.contains(effect.getSource()));
            assertTrue(source.contains(effect.getCallLine()));
        }
        // Call lines follow the project's block order, moon before tonemap.
        assertTrue(source.indexOf(new MoonShader().getCallLine()) < source.indexOf(new TonemapEffect().getCallLine()));

        // One frame is drawn after loading, so the params have been uploaded before they are read.
        capture();
        for (GenerativeArtBlock block : project.pelvaVel) {
            for (ArtBlockParamConfig param : block.paramConfigs) {
                Float uploaded = RecordingGLES20.uniform(param.getName());
                assertNotNull(param.getName(), uploaded);
                // The uploaded value must equal the param's shader value; TestProjects moves
                // sliders off their defaults so a default upload would not pass.
                assertEquals(param.getName(), param.getRealShaderValue(), uploaded, 1e-6f);
            }
        }
    }

    @Test
    public void badScriptLeavesTheRendererNotReady() throws Exception {
        String source = load(TestProjects.project("moon", "tonemap"));

        // Good, broken, half-broken, then good again: the last check shows readiness comes back
        // after failed scripts.
        assertTrue(drawFrameAndReportReady(source));
        assertFalse(drawFrameAndReportReady("this is not a shader"));
        // The moon call stays, but its function is gone.
        assertFalse(drawFrameAndReportReady(source.replace("vec3 moon(", "vec3 sun(")));
        assertTrue(drawFrameAndReportReady(source));
    }

    private String load(GenerativeProject project) throws InterruptedException {
        AtomicReference<String> source = new AtomicReference<>();
        CountDownLatch loaded = new CountDownLatch(1);
        render.loadProject(project, true, script -> {
            source.set(script);
            loaded.countDown();
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        return source.get();
    }

    /**
     * Loads script, draws one frame, and returns whether the renderer was ready on that frame.
     */
    private boolean drawFrameAndReportReady(String script) throws InterruptedException {
        AtomicReference<Boolean> ready = new AtomicReference<>();
        // ready.get() is unboxed on return, so the callback must have fired by the time the
        // captured frame arrives.
        render.loadConfig(script, ready::set);
        capture();
        return ready.get();
    }

    private void capture() throws InterruptedException {
        CountDownLatch drawn = new CountDownLatch(1);
        // Only the callback's arrival matters; the bitmap itself is ignored.
        render.captureFrame(bitmap -> drawn.countDown());
        assertTrue(drawn.await(10, TimeUnit.SECONDS));
    }
}
