/*
 * Video frame sink the test screen uses when no video is picked. It keeps no state, so release and
 * configure are empty. Each frame ignores its target and time and only calls GlUtil.process with a
 * 1:1 aspect ratio.
 */
package com.prilaren.vavcomposition.export;

import com.prilaren.common.gl.EglCore;
import com.prilaren.lib.gl.GlUtil;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.common.media.AspectRatios;

class BlankVideoSink implements VideoExportCallback {

    final TestExportActivity activity;

    BlankVideoSink(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {

    }

    @Override
    public void configure(EglCore eglCore, ExportConfig exportConfig, int maxWidth, int maxHeight) {

    }

    @Override
    public void onVideoFrame(ExportConfig config, RenderTarget renderTarget, long timeUs) {
        GlUtil.process(AspectRatios.fromAspect(1.0f));
    }
}
