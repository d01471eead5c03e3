/*
 * Bridges the abstract editor page's JavaScript events to its activity: a finished render hides
 * loading after 500 ms, and a thumbnail data URL is decoded into a Bitmap used to save or create a
 * draft.
 */
package com.dranonix.art.generator.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

class EditAiAbstractJsCallback implements JSInterface.JSCallback {
    final EditAiAbstractActivity activity;

    EditAiAbstractJsCallback(EditAiAbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenderDone() {
        ThreadUtils.postDelayed(
                () -> {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    activity.hideLoading();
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
        EditAiAbstractActivity.saveOrCreateDraft(activity, bitmap);
    }
}
