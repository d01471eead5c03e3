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

    public GenerativeImageExporter2(GenerativeProject project, String fxName, boolean isCustom, int crop, int cutout, long seed, ResultCallback<Bitmap> callback) {
        eglCore = new EglCore((EglCore) null, 2);
        glThread = new WorkerThread("GL Thread");
        glThread.start();

        FramebufferPool pool = new FramebufferPool();
        pool.initialize(33554432);
        glContext = pool;

        // Maps texture coordinates about the centre so y becomes 1 - y and x is unchanged, e.g.
        // (0.2, 0.3) becomes (0.2, 0.7). The z scale of 0 also collapses z to 0.
        flipMatrix = new float[16];
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.translateM(flipMatrix, 0, 0.5f, 0.5f, 0.0f);
        Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 0.0f);
        Matrix.translateM(flipMatrix, 0, -0.5f, -0.5f, 0.0f);

        int CANCEL_GL_THREAD_ID = 102;

        Runnable r = new ExportTask(this, crop, cutout, project, fxName, isCustom, seed, callback);
        if (glThread != null) {
            final int exportId = CANCEL_GL_THREAD_ID;
            // On the GL thread the task runs at once. Otherwise any export still queued under the
            // same id is cancelled, so only the newest one runs.
            if (Thread.currentThread() == glThread) {
                r.run();
            } else {
                glThread.cancelMessages(exportId);

                glThread.postIdMessageWhenReady(exportId, r);
            }
        }
    }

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
                // Detach the context before releasing the surface. The finally block clears
                // eglSurface even if release throws, so it is never released twice.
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


    public void release() {
        if (glThread != null) {
            glThread.postWhenReady(() -> this.releaseResources());
            glThread.quit();
            glThread = null;
        }
    }

    public void exportImage(int crop, int cutout, GenerativeProject project, String fxName, boolean isCustom, long seed, ResultCallback callback) {

        // The offscreen surface must be current before the pool or CopyRenderer create GL
        // objects. Both the surface and the targets are crop by cutout.
        eglSurface = eglCore.createOffscreenSurface(crop, cutout);
        eglCore.makeCurrent(eglSurface);
        eglCore.swapBuffers(eglSurface);
        renderTexture = ((FramebufferPool) glContext).obtain(1, crop, cutout, "GenerativeImageExporter");

        drawer = new CopyRenderer();

        artRenderer = new GenerativeFrameRenderer(project, fxName, isCustom, crop, cutout, seed);

        ImageZoomController controller = new ImageZoomController();
        controller.initLayout(crop, cutout, crop, cutout);

        artRenderer.setFacePoints(controller.getMappedPoints());

        artRenderer.renderFrame(renderTexture);

        RenderTarget tempRT = ((FramebufferPool) glContext).
                obtain(1, crop, cutout, "GenerativeImageExporter getResultBitmap");
        tempRT.bind();

        // Copies the rendered texture through flipMatrix, so tempRT holds the image mirrored
        // vertically relative to renderTexture before it is read back.
        drawer.draw(renderTexture.getColorAttachment().id(), flipMatrix, GlUtil.IDENTITY);
        tempRT.unbind();

        if (callback != null) {
            callback.onResult(tempRT.readColorBitmap());
        }
        ((FramebufferPool) glContext).recycle(tempRT);

        // After this, glThread is null, so the exporter is single-use.
        release();
    }

}
