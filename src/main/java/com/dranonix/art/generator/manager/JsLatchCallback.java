package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.utils.JSInterface;

import java.util.concurrent.CountDownLatch;

/**
 * Of the page's callbacks only onSaveEnded releases the latch, so the export waits for the save,
 * not for rendering.
 */
class JsLatchCallback implements JSInterface.JSCallback {
    final CountDownLatch latch;


    @Override
    public void onThumbnailReady(String savePath) {
    }

    @Override
    public void onRenderDone() {
    }

    JsLatchCallback(P5JSExportManager p5JSExportManager, CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onSaveEnded() {
        this.latch.countDown();
    }
}
