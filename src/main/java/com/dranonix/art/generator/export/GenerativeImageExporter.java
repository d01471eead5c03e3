/*
 * Renders a number of still images of a generative project on a dedicated worker thread and saves
 * them as JPEG files. The constructor creates an EGL core, a 32 MB framebuffer pool and a
 * vertical-flip matrix, then posts an ExportTask to the thread under message id 102. exportImages
 * makes an offscreen surface current, renders each image through GenerativeFrameRenderer into
 * sourceLayer, copies it flipped into resultLayer, reads it back and saves it. It then reports the
 * paths and calls stop, which queues releaseResources and quits the thread.
 */
package com.dranonix.art.generator.export;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.Matrix;

import com.prilaren.common.gl.EglCore;
import com.prilaren.lib.gl.GlUtil;
import lib.gpu.base.filter.basic.CopyRenderer;

import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.render.WorkerThread;
import com.dranonix.art.generator.utils.ImageZoomController;
import com.prilaren.common.AppContext;
import com.prilaren.texture.pool.FramebufferPool;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.gl.texture.RenderTarget;

import java.util.ArrayList;
import java.util.List;

public class GenerativeImageExporter {
    private final Object lock = new Object();
    private final float[] flipMatrix;
    private RenderTarget resultLayer;
    private RenderTarget sourceLayer;
    private EglCore eglCore;
    private EGLSurface eglSurface;
    private WorkerThread glThread;
    private CopyRenderer copyRenderer;
    private GenerativeFrameRenderer frameRenderer;
    private PooledResource bufferPool;

    public GenerativeImageExporter(GenerativeProject project, String artPath, boolean preview, int width, int height, int count, long time, ExportCallback callback) {
        eglCore = new EglCore((EglCore) null, 2);

        glThread = new WorkerThread("GL Thread");
        glThread.start();

        bufferPool = new FramebufferPool();
        ((FramebufferPool) bufferPool).initialize(32 * 1024 * 1024);

        flipMatrix = new float[16];
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.translateM(flipMatrix, 0, 0.5f, 0.5f, 0.0f);
        Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 0.0f);
        Matrix.translateM(flipMatrix, 0, -0.5f, -0.5f, 0.0f);

        List<String> resultPaths = new ArrayList<>();
        ExportTask exportTask = new ExportTask(this, width, height, project, artPath, preview, time, count, resultPaths, callback);
        // Pending messages with id 102 are cancelled before the new task is posted under that id.
        int[] msgTypes = new int[]{102};
        if (glThread != null) {
            if (Thread.currentThread() == this.glThread) {
                exportTask.run();
            } else {
                for (int msgType : msgTypes) {
                    glThread.cancelMessages(msgType);
                }
                glThread.postIdMessageWhenReady(102, exportTask);
            }
        }
    }

    /**
     * Framebuffers return to the pool and the pool is cleared before the EGL core is released.
     */
    private void releaseResources() {
        if (bufferPool != null) {
            if (sourceLayer != null) {
                ((FramebufferPool) bufferPool).recycle(sourceLayer);
                sourceLayer = null;
            }

            if (resultLayer != null) {
                ((FramebufferPool) bufferPool).recycle(resultLayer);
                resultLayer = null;
            }

            ((FramebufferPool) bufferPool).clear();
            bufferPool = null;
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

        if (copyRenderer != null) {
            copyRenderer.release();
            copyRenderer = null;
        }

        if (frameRenderer != null) {
            frameRenderer.release();
        }
    }

    /**
     * The release task is queued before quit, and glThread is nulled so a second stop does
     * nothing.
     */
    public void stop() {
        if (glThread != null) {
            glThread.postWhenReady(this::releaseResources);
            glThread.quit();
            glThread = null;
        }
    }

    /**
     * EGL makeCurrent binds the context to the calling thread, so every GL call below runs on
     * whichever thread calls this.
     */
    public void exportImages(int width, int height, GenerativeProject generativeProject, String artPath, boolean preview, long time, int count, List<String> resultPaths, ExportCallback callback) {
        eglSurface = eglCore.createOffscreenSurface(width, height);
        eglCore.makeCurrent(eglSurface);
        eglCore.setReadSurface(eglSurface);

        sourceLayer = ((FramebufferPool) bufferPool).obtain(1, width, height, "GenerativeImageExporter");
        resultLayer = ((FramebufferPool) bufferPool).obtain(1, width, height, "GenerativeImageExporter");

        copyRenderer = new CopyRenderer();
        frameRenderer = new GenerativeFrameRenderer(generativeProject.clone(), artPath, preview, width, height, time);
        ImageZoomController cameraController = new ImageZoomController();
        cameraController.initLayout(width, height, width, height);
        frameRenderer.setImageCorners(cameraController.getMappedPoints());

        for (int index = 1; index <= count; index++) {
            // String concatenation: project id "p7" and index 3 give "p73.jpg"; indexes run from 1
            // to count.
            String fileName = generativeProject.projectID + index + ".jpg";
            String savePath = GenerativeProjectManager.getInstance().getGenerativePath(fileName);
            // renderFrame itself waits about 33 ms and advances its clock, so each image shows the
            // art at a later time.
            frameRenderer.renderFrame(sourceLayer);

            resultLayer.bind();
            // Copies sourceLayer into resultLayer with v mapped to 1 - v before the pixels are
            // read back.
            copyRenderer.draw(sourceLayer.getColorAttachment().id(), flipMatrix, GlUtil.IDENTITY);
            Bitmap bitmap = resultLayer.readColorBitmap();
            AppContext.saveBitmap(bitmap, savePath);
            resultLayer.unbind();

            resultPaths.add(savePath);

            // A further wait of about 33 ms between images.
            synchronized (lock) {
                try {
                    lock.wait(33L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The callback runs on the thread executing exportImages, before stop is called.
        if (callback != null) {
            callback.onFinished(resultPaths);
        }
        stop();
    }

    /**
     * Receives the saved file paths in render order, one for each index from 1 to count.
     */
    public interface ExportCallback {
        void onFinished(List<String> path);
    }
}
