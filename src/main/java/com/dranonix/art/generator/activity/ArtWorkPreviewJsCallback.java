/*
 * Relays events from the preview page's JavaScript bridge to the preview activity: a finished
 * render enables its click listeners after a short delay, and a thumbnail data URL is decoded into
 * a Bitmap and handed on.
 */
package com.dranonix.art.generator.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

class ArtWorkPreviewJsCallback implements JSInterface.JSCallback {
    final ArtWorkPreviewActivity activity;

    ArtWorkPreviewJsCallback(ArtWorkPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenderDone() {
        ThreadUtils.postDelayed(
                () -> {
                    // The 500 ms wait can outlive the screen, so binding is skipped once it is
                    // closing.
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    activity.bindClickListeners();
                },
                500L
        );
    }

    @Override
    public void onSaveEnded() {
    }

    @Override
    public void onThumbnailReady(String dataUrl) {
        // Index 1 of the comma split is the Base64 payload after the data URL header.
        String base64 = dataUrl.split(",")[1];
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ArtWorkPreviewActivity.onThumbnailCaptured(activity, bitmap);
    }
}
