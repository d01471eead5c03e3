/*
 * Renders a generative project once into an offscreen GL buffer and hands the result to a callback
 * as a Bitmap. The constructor sets up the EGL core, a dedicated worker thread, a framebuffer pool
 * and a vertical-flip matrix, then queues an export task on that thread. exportImage makes an
 * offscreen surface current, renders into a pooled target, copies it through the flip matrix into
 * a second target, reads that back and finally calls release. All GL work happens on glThread, and
 * release queues the teardown there before quitting it.
 */
package com.dranonix.art.generator.export;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.Matrix;

import com.prilaren.common.gl.EglCore;
import com.prilaren.lib.gl.GlUtil;
import lib.gpu.base.filter.basic.CopyRenderer;

import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.render.WorkerThread;
import com.dranonix.art.generator.utils.ImageZoomController;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.texture.pool.FramebufferPool;
import com.prilaren.texture.pool.PooledResource;

public class GenerativeImageExporter2 {
    private EglCore eglCore;
    private EGLSurface eglSurface;
    private RenderTarget renderTexture;
    private CopyRenderer drawer;
    private PooledResource glContext;

    private GenerativeFrameRenderer artRenderer;

    private final float[] flipMatrix;

    private WorkerThread glThread;

    public GenerativeImageExporter2(GenerativeProject project, String artPath, boolean preview, int width, int height, long timeMs, ResultCallback<Bitmap> callback) {
        eglCore = new EglCore((EglCore) null, 2);
        glThread = new WorkerThread("GL Thread");
        glThread.start();

        FramebufferPool pool = new FramebufferPool();
        pool.initialize(32 * 1024 * 1024);
        glContext = pool;

        flipMatrix = new float[16];
        // The matrix is T(0.5,0.5)·S(1,-1,0)·T(-0.5,-0.5), so a coordinate y maps to 1 − y while x
        // is unchanged: for example y = 0.25 becomes 0.75. The zero z scale flattens depth.
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.translateM(flipMatrix, 0, 0.5f, 0.5f, 0.0f);
        Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 0.0f);
        Matrix.translateM(flipMatrix, 0, -0.5f, -0.5f, 0.0f);

        final int exportMessageId = 102;

        Runnable exportTask = new ExportTask(this, width, height, project, artPath, preview, timeMs, callback);
        if (glThread != null) {
            if (Thread.currentThread() == glThread) {
                exportTask.run();
            } else {
                // Any export still queued under the same id is dropped first, so only the most
                // recent request stays pending.
                glThread.cancelMessages(exportMessageId);

                glThread.postIdMessageWhenReady(exportMessageId, exportTask);
            }
        }
    }

    /**
     * Must run on glThread: the pool is recycled and cleared while the offscreen surface is still
     * current, before the context is unbound and released.
     */
    private void releaseResources() {

        if (this.glContext != null) {
            if (renderTexture != null) {
                ((FramebufferPool) glContext).recycle(renderTexture);
                renderTexture = null;
            }
            ((FramebufferPool) glContext).clear();
            glContext = null;
        }

        if (eglCore != null) {
            try {
                eglCore.makeNothingCurrent();
                if (eglSurface != null) {
                    eglCore.releaseSurface(eglSurface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                eglSurface = null;
            }

            eglCore.release();
            eglCore = null;
        }

        if (drawer != null){
            drawer.release();
            drawer = null;
        }

        if(this.artRenderer != null) {
            this.artRenderer.release();
        }

    }


    /**
     * Teardown is posted to the GL thread rather than run inline, because the GL objects belong to
     * that thread's context. Nulling glThread makes later calls no-ops.
     */
    public void release() {
        if (glThread != null) {
            glThread.postWhenReady(() -> this.releaseResources());
            glThread.quit();
            glThread = null;
        }
    }

    public void exportImage(int width, int height, GenerativeProject project, String artPath, boolean preview, long timeMs, ResultCallback callback) {

        // The offscreen surface must be current before the pool or CopyRenderer create GL
        // objects. Both the surface and the targets are width x height.
        eglSurface = eglCore.createOffscreenSurface(width, height);
        eglCore.makeCurrent(eglSurface);
        // renderTexture stays checked out of the pool until releaseResources recycles it.
        eglCore.swapBuffers(eglSurface);
        renderTexture = ((FramebufferPool) glContext).obtain(1, width, height, "GenerativeImageExporter");

        drawer = new CopyRenderer();

        artRenderer = new GenerativeFrameRenderer(project, artPath, preview, width, height, timeMs);

        ImageZoomController controller = new ImageZoomController();
        // View and image sizes are both width x height, so the mapped corners cover the whole
        // target.
        controller.initLayout(width, height, width, height);

        artRenderer.setImageCorners(controller.getMappedPoints());

        artRenderer.renderFrame(renderTexture);

        RenderTarget flippedTarget = ((FramebufferPool) glContext).
                obtain(1, width, height, "GenerativeImageExporter getResultBitmap");
        flippedTarget.bind();

        // Copies the rendered texture through flipMatrix, so flippedTarget holds the image mirrored
        // vertically relative to renderTexture before it is read back.
        drawer.draw(renderTexture.getColorAttachment().id(), flipMatrix, GlUtil.IDENTITY);
        flippedTarget.unbind();

        if (callback != null) {
            // The bitmap is read back and delivered before flippedTarget goes back to the pool,
            // and it is skipped when no callback is given.
            callback.onResult(flippedTarget.readColorBitmap());
        }
        ((FramebufferPool) glContext).recycle(flippedTarget);

        // When this runs on glThread, release posts releaseResources behind the current task, so
        // cleanup happens once export returns.
        release();
    }

}
