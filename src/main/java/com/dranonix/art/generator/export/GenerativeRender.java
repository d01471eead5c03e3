/*
 * Drives live, continuously animated rendering of a generative art project onto a SurfaceView, and
 * can also capture the current frame as a Bitmap. Surface lifecycle callbacks create, swap or
 * release the EGL window surface on a worker GL thread. A separate timing thread started by start
 * accumulates elapsedMillis and requests a frame about every 33 ms. drawFrame renders the
 * ArtRenderer into an offscreen framebuffer, then either draws it to the window or reads it back
 * for capture. Work sent to the GL thread is tagged with message ids, so older queued work of the
 * same kind can be cancelled before new work is posted.
 */
package com.dranonix.art.generator.export;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prilaren.common.gl.EglCore;
import lib.gl.core.egl.Framebuffer;

import com.weltetec.pelvavel.param.ArtBlockParamConfig;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.render.WorkerThread;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.ImageZoomController;
import com.prilaren.lib.gl.GlUtil;
import fx.FxBean;
import pelvavel.ArtBlockManager;
import lib.art.block.render.ArtRenderer;
import renderer.QuadRenderer;
import filters.ArtEffect;

import java.util.ArrayList;

public class GenerativeRender {

    private ArtRenderer renderer;

    private ResultCallback<Boolean> readyCallback;

    private Framebuffer sourceFbo;
    private Framebuffer resultFbo;

    /**
     * Written on the GL thread by the surface callbacks, and used as the viewport size and as the
     * basis of the NDC mapping in updateQuad.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * Both flags cross threads: resetTime is set by GL-thread tasks and read by the timing thread,
     * while running is set by start and stop and read by that loop.
     */
    private volatile boolean resetTime;
    private volatile boolean running;
    private final Object frameLock = new Object();

    private FxBean paramValues;
    private long elapsedMillis = 0;
    private QuadRenderer quadDrawer;
    private WorkerThread glThread;
    private EglCore eglCore;
    private EGLSurface eglSurface;
    private Surface surface;

    private RenderListener listener;

    public interface RenderListener {

        void onRendered();

    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    public GenerativeRender(SurfaceView surfaceView) {
        eglCore = new EglCore((EglCore) null, 2);
        glThread = new WorkerThread("GL Thread");
        glThread.start();

        renderer = new ArtRenderer();
        paramValues = new FxBean();

        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        final int CANCEL_GL_THREAD_ID = 101;
        final int CANCEL_EXPORT_GL_THREAD_ID = 103;
        final int SURFACE_GL_THREAD_ID = 102;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The callbacks below cancel queued frame requests (id 101) and id 103 work, so no
                // stale frame is drawn while the window surface is being set up or replaced.
                runOnGlThread(() -> {
                    try {
                        viewWidth = surfaceView.getWidth();
                        viewHeight = surfaceView.getHeight();
                        glThread.cancelMessages(CANCEL_GL_THREAD_ID);
                        glThread.cancelMessages(CANCEL_EXPORT_GL_THREAD_ID);
                        surface = holder.getSurface();
                        eglSurface = eglCore.createWindowSurface(surface);
                        eglCore.makeCurrent(eglSurface);
                    } catch (Exception e) {
                        Log.e("GenerativeRender", "surfaceCreated: ", e);
                        surface = null;
                        eglSurface = null;
                    }
                }, SURFACE_GL_THREAD_ID);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                runOnGlThread(() -> {
                    try {
                        viewWidth = width;
                        viewHeight = height;
                        glThread.cancelMessages(CANCEL_GL_THREAD_ID);
                        glThread.cancelMessages(CANCEL_EXPORT_GL_THREAD_ID);
                        // The EGL surface is rebuilt only when the holder hands out a different
                        // Surface object; a plain size change keeps the current one.
                        if (surface != holder.getSurface()) {
                            eglCore.makeNothingCurrent();
                            eglCore.releaseSurface(eglSurface);
                            surface = holder.getSurface();
                            eglSurface = eglCore.createWindowSurface(surface);
                        }
                        eglCore.makeCurrent(eglSurface);
                        eglCore.swapBuffers(eglSurface);
                        resize(viewWidth, viewHeight);
                    } catch (Exception e) {
                        Log.e("GenerativeRender", "surfaceChanged: ", e);
                        surface = null;
                        eglSurface = null;
                    }
                }, SURFACE_GL_THREAD_ID);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                runOnGlThread(() -> {
                    try {
                        glThread.cancelMessages(CANCEL_GL_THREAD_ID);
                        glThread.cancelMessages(CANCEL_EXPORT_GL_THREAD_ID);
                        // The context is unbound before the surface is released, and the finally
                        // block clears both fields even if release throws.
                        eglCore.makeNothingCurrent();
                        eglCore.releaseSurface(eglSurface);
                    } catch (Exception e) {
                        Log.e("GenerativeRender", "surfaceDestroyed: ", e);
                    } finally {
                        eglSurface = null;
                        surface = null;
                    }
                }, SURFACE_GL_THREAD_ID);
            }
        });
    }

    /**
     * On the GL thread the frame is drawn at once; from any other thread it is posted as message
     * 101, which the surface callbacks cancel.
     */
    private void requestFrame(final long timeMs) {
        WorkerThread thread = glThread;
        if (thread == null) {
            return;
        }
        if (Thread.currentThread() == thread) {
            drawFrame(timeMs, null);
        } else {
            thread.postMessageWhenReady(101, () -> renderAt(timeMs));
        }
    }

    private void drawFrame(final long timeMs, ResultCallback<Bitmap> callback) {
        // Without a window surface nothing is drawn, and a capture callback still receives null,
        // so callers are never left waiting.
        boolean readyToDraw = eglCore != null && eglSurface != null;

        if (!readyToDraw) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        if (sourceFbo == null) {
            sourceFbo = new Framebuffer();
        }
        // Milliseconds become seconds for the shader clock: 1500 ms is passed as 1.5.
        renderer.setTime(timeMs * 0.001F);
        renderer.setParams(paramValues);
        renderer.render(sourceFbo, -1);

        // This is a one-shot readiness report: the first frame after loadConfig reports isReady()
        // and then clears the callback.
        if (readyCallback != null) {
            readyCallback.onResult(renderer.isReady());
            readyCallback = null;
        }


        if (quadDrawer == null) {
            quadDrawer = new QuadRenderer();
        }

        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        if (callback == null) { // 屏幕展示
            quadDrawer.draw(sourceFbo.getTextureId(), GlUtil.IDENTITY, null);
        } else { // 图像获取
            if (resultFbo == null) {
                resultFbo = new Framebuffer();
            }
            // Capture path: the frame is drawn into resultFbo at view size and read back from
            // there.
            resultFbo.bind(viewWidth, viewHeight);
            quadDrawer.draw(sourceFbo.getTextureId(), GlUtil.IDENTITY, null);

            Bitmap bitmap = GlUtil.readPixelsAsBitmap(0, 0, viewWidth, viewHeight);

            resultFbo.unbind();

            Matrix m = new Matrix();
            // 以中心点缩放并垂直翻转
            m.postScale(0.5F, -0.5F, viewWidth / 2.0F, viewHeight / 2.0F);
            Bitmap outBitmap = Bitmap.createBitmap(bitmap, 0, 0, viewWidth, viewHeight, m, false);

            ActivityBitmapUtils.recycleBitmap(bitmap);

            callback.onResult(outBitmap);
        }
        // Buffers are swapped in both paths, so a capture also presents a frame to the window.
        eglCore.swapBuffers(eglSurface);
    }

    /**
     * Must run on glThread; stop posts it there after the timing loop has been told to end.
     */
    private void releaseResources() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (sourceFbo != null) {
            sourceFbo.release();
            sourceFbo = null;
        }
        if (resultFbo != null) {
            resultFbo.release();
            resultFbo = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Clearing running ends the timing loop after its current wait. Nulling glThread makes later
     * requestFrame and runOnGlThread calls no-ops.
     */
    public void stop() {
        running = false;
        if (glThread != null) {
            glThread.postWhenReady(() -> {
                releaseResources();
            });
            glThread.quit();
            glThread = null;
        }
    }

    public void captureFrame(ResultCallback<Bitmap> callback) {
        // Capture requests share id 104 and each cancels the previous pending one, so only the
        // latest capture runs; the frame is drawn at the current elapsedMillis.
        runOnGlThread(() -> drawFrame(elapsedMillis, callback), 104, 104);
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public void renderAt(final long timeMs) {
        drawFrame(timeMs, null);
    }

    /**
     * drawFrame runs first so that quadDrawer exists, given a ready surface; otherwise updateQuad
     * below would return without setting vertices.
     */
    public void resize(int width, int height) {
        drawFrame(0, null);
        renderer.setSize(width, height);

        ImageZoomController controller = new ImageZoomController();
        controller.initLayout(width, height, width, height);
        float[] points = controller.getMappedPoints();

        updateQuad(points);
        if (listener != null) {
            listener.onRendered();
        }
    }

    /**
     * Runs r inline on the GL thread. Otherwise it first removes queued messages with the given
     * ids and then posts r under runId. When the thread is gone, r is dropped silently.
     */
    protected void runOnGlThread(Runnable r, int runId, int... cancelIds) {
        if (glThread == null) {
            return;
        }

        if (Thread.currentThread() == glThread) {
            r.run();
        } else {
            for (int id : cancelIds) {
                glThread.cancelMessages(id);
            }

            glThread.postIdMessageWhenReady(runId, r);
        }
    }

    /**
     * The stored callback is consumed by the next drawn frame, which reports whether the new
     * script is ready.
     */
    public void loadConfig(String config, ResultCallback<Boolean> callback) {
        runOnGlThread(() -> {
            renderer.setShaderScript(config);
            readyCallback = callback;
        }, 106, 106);
    }

    /**
     * Uses points[0] and points[2] as the x edges and points[1] and points[5] as the y edges, in
     * view pixels, and maps them to normalized device coordinates.
     */
    public void updateQuad(float[] points) {
        if (points == null || quadDrawer == null) {
            return;
        }

        // Pixel to NDC conversion: with viewWidth 1000, x = 0 maps to −1, x = 500 to 0 and x =
        // 1000 to 1.
        float x1 = (points[0] - viewWidth / 2.0F) / (viewWidth / 2.0F);
        float x2 = (points[2] - viewWidth / 2.0F) / (viewWidth / 2.0F);

        float y1 = (points[1] - viewHeight / 2.0F) / (viewHeight / 2.0F);
        float y2 = (points[5] - viewHeight / 2.0F) / (viewHeight / 2.0F);

        // Four corners, with the y2 edge first and then the y1 edge, each listed left then right.
        float[] vertices = {
                x1, y2,
                x2, y2,
                x1, y1,
                x2, y1
        };

        quadDrawer.updateVertices(vertices);
    }

    /**
     * Each call spawns a timing thread that requests a frame and then waits up to 33 ms, giving
     * roughly 30 frames per second.
     */
    public void start() {
        running = true;
        new Thread(() -> {
            elapsedMillis = 0;
            while (running) {
                if (resetTime) {
                    elapsedMillis = 0;
                    resetTime = false;
                }
                requestFrame(elapsedMillis);
                // The timestamp is taken after requestFrame, so only the wait time, not the time
                // spent posting, is added to the clock.
                final long now = System.currentTimeMillis();
                synchronized (frameLock) {
                    try {
                        frameLock.wait(33L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Each pass normally adds about 33 ms, so the sequence runs 0, 33, 66 and so on,
                // until resetTime sends it back to 0.
                elapsedMillis += System.currentTimeMillis() - now;
            }
        }, "GenerativeRender").start();
    }

    public void load(GenerativeProject project) {
        // 加载项目 正常播放
        loadProject(project, true, null);
    }

    /**
     * Null projects are ignored. Loads share id 105, and each load cancels any load still queued,
     * so only the newest project gets built.
     */
    public void loadProject(GenerativeProject project, boolean resetTime, java.util.function.Consumer<String> onScriptLoaded) {
        if (project == null) {
            return;
        }
        int CANCEL_GL_THREAD_ID = 105;

        runOnGlThread(() -> {
            paramValues = new FxBean();

            ArrayList<ArtEffect> effects = new ArrayList<>();

            // Null blocks are skipped. Each remaining block adds one effect, created by name, and
            // copies its parameter shader values into the new FxBean under the parameter names.
            for (GenerativeArtBlock artBlock : project.pelvaVel) {
                if (artBlock == null) continue;

                ArtEffect artEffect = ArtBlockManager.createEffect(artBlock.artBlockName);
                effects.add(artEffect);

                for (ArtBlockParamConfig paramConfig : artBlock.paramConfigs) {
                    paramValues.setFloat(paramConfig.getName(), paramConfig.getRealShaderValue());
                }

            }

            // When set, the timing thread zeroes elapsedMillis on its next pass, so the new
            // project starts from time 0.
            this.resetTime = resetTime;

            renderer.setAnimating(false);
            renderer.load(effects, onScriptLoaded);
        }, CANCEL_GL_THREAD_ID, CANCEL_GL_THREAD_ID);
    }
}
