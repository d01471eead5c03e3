/*
 * Frame hooks an exporter drives: configure with the EGL core, config and size limits,
 * onVideoFrame for each frame time, then release.
 */
package com.prilaren.vavcomposition.export;

import com.prilaren.common.gl.EglCore;
import com.prilaren.gl.texture.RenderTarget;

public interface VideoExportCallback {

    void release();

    void configure(EglCore eglCore, ExportConfig config, int viewWidth, int viewHeight);

    void onVideoFrame(ExportConfig config, RenderTarget bitmapTexture, long frameTimeUs);
}
