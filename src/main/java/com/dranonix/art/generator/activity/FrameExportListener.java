/*
 * Supplies the video frames for an export by drawing the activity's generative project offscreen.
 * configure must run first: it builds the renderer for the output size and can upload a snapshot
 * of the watermark view as a texture. onVideoFrame then draws each frame into the target it is
 * given, and release frees the renderer. Both methods use the renderer field that configure sets.
 */
package com.dranonix.art.generator.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.prilaren.lib.gl.GlUtil;

import com.dranonix.art.generator.export.GenerativeFrameRenderer;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.ImageZoomController;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.common.gl.EglCore;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.VideoExportCallback;

class FrameExportListener implements VideoExportCallback {
    GenerativeFrameRenderer renderer;
    final GenerativeSaveActivity activity;

    FrameExportListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
        renderer.release();
    }

    @Override
    public void configure(EglCore eglCore, ExportConfig exportConfig, int width, int height) {
        // Only input type 7 passes the manager's current directory, which the code editor's
        // openSave stores there. Every other type passes an empty string, and only type 6 turns on
        // preview mode.
        String currentDir = activity.inputFromType == 7 ? GenerativeProjectManager.getInstance().getCurrentDir() : "";
        boolean preview = activity.inputFromType == 6;
        // The renderer gets a clone of the project, and its start time is the preview player's
        // elapsed milliseconds at the moment of configuration.
        renderer = new GenerativeFrameRenderer(
                activity.project.clone(),
                currentDir,
                preview,
                width,
                height,
                activity.previewPlayer.getElapsedMillis()
        );
        // The zoom controller is laid out with the output width and height as both view and
        // content size. Its mapped points become the renderer's image corners.
        ImageZoomController cornerController = new ImageZoomController();
        cornerController.initLayout(width, height, width, height);
        renderer.setImageCorners(cornerController.getMappedPoints());
        if (activity.isWatermarkShown()) {
            // The watermark area is drawn into an ARGB bitmap the size of the view and uploaded as
            // a GL texture, after which the bitmap is recycled. A texture id of -1 is treated as
            // failure, and then no output texture is set.
            Bitmap previewBitmap = Bitmap.createBitmap(activity.binding.rlWaterMaskArea.getWidth(), activity.binding.rlWaterMaskArea.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(previewBitmap);
            activity.binding.rlWaterMaskArea.draw(canvas);
            int textureId = GlUtil.createTexture(previewBitmap);
            ActivityBitmapUtils.recycleBitmap(previewBitmap);
            if (textureId != -1) {
                renderer.setOutputTexture(textureId);
            }
        }
    }

    @Override
    public void onVideoFrame(ExportConfig exportConfig, RenderTarget renderTarget, long timeUs) {
        renderer.renderFrame(renderTarget);
    }
}
