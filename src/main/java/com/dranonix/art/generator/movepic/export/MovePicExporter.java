package com.dranonix.art.generator.movepic.export;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dranonix.art.generator.movepic.player.MovePicDataManager;
import com.prilaren.common.BitmapUtil;
import com.prilaren.common.gl.EglCore;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.lib.gl.GlUtil;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.ExportListener;
import com.prilaren.vavcomposition.export.ExportResult;
import com.prilaren.vavcomposition.export.VideoExportCallback;
import com.prilaren.vavcomposition.export.VideoExporter;

import lib.gpu.base.filter.basic.CopyRenderer;

/**
 * Writes the move-picture clip to an MP4 through the app's VideoExporter. Plain stand-in for the
 * frames: the real engine renders the warped, animated picture with its effect layers (see
 * MovePicPlayer); this one draws the still source picture, fitted to the output size, into every
 * frame. The listener hears progress and the end on the exporter's thread.
 */
public class MovePicExporter {
    private final MovePicDataManager dataManager;
    private final VideoExporter exporter = new VideoExporter();
    private volatile boolean finished;

    public MovePicExporter(MovePicDataManager dataManager, boolean flag, RectF rect) {
        this.dataManager = dataManager;
    }

    public void export(ExportConfig config, ExportListener listener) {
        exporter.init(new PictureFrames(dataManager.getSourcePath()), null);
        exporter.export(config, new ExportListener() {
            @Override
            public void onExportProgress(long processedUs, long totalDurationUs) {
                listener.onExportProgress(processedUs, totalDurationUs);
            }

            @Override
            public void onExportFinished(ExportConfig exportConfig, ExportResult result, Uri uri) {
                finished = true;
                listener.onExportFinished(exportConfig, result, uri);
            }
        });
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel() {
        exporter.cancel();
    }

    public void release() {
        exporter.release();
    }

    /**
     * The source picture as a texture, copied over each frame (rows flipped: bitmaps are top row
     * first, GL textures bottom row first).
     */
    private static final class PictureFrames implements VideoExportCallback {
        private final String sourcePath;
        private final float[] flipV = new float[16];
        private CopyRenderer copyRenderer;
        private int texture = -1;

        PictureFrames(String sourcePath) {
            this.sourcePath = sourcePath;
            Matrix.setIdentityM(flipV, 0);
            Matrix.translateM(flipV, 0, 0f, 1f, 0f);
            Matrix.scaleM(flipV, 0, 1f, -1f, 1f);
        }

        @Override
        public void configure(EglCore eglCore, ExportConfig config, int viewWidth, int viewHeight) {
            Bitmap bitmap = BitmapUtil.decodeFileLimit(sourcePath, viewWidth * viewHeight);
            texture = GlUtil.createTexture(bitmap);
            BitmapUtil.recycleBitmap(bitmap);
            copyRenderer = new CopyRenderer();
        }

        @Override
        public void onVideoFrame(ExportConfig config, RenderTarget target, long frameTimeUs) {
            target.bind();
            GLES20.glViewport(0, 0, target.getWidth(), target.getHeight());
            GlUtil.clear(Color.BLACK);
            if (texture > 0) {
                copyRenderer.draw(texture, flipV, GlUtil.IDENTITY);
            }
            target.unbind();
        }

        @Override
        public void release() {
            if (texture > 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                texture = -1;
            }
            if (copyRenderer != null) {
                copyRenderer.release();
            }
        }
    }
}
