/*
 * Receives page callbacks for GenerativeSaveActivity; only a finished render acts, hiding that
 * screen's loading view half a second later if the screen is still alive, while thumbnail and
 * save-end callbacks do nothing.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

class SaveActivityJsListener implements JSInterface.JSCallback {
    final GenerativeSaveActivity activity;

    SaveActivityJsListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenderDone() {
        ThreadUtils.postDelayed(() -> {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                activity.hideLoading();
            }
        }, 500);
    }

    @Override
    public void onThumbnailReady(String imageStringBase64) {

    }

    @Override
    public void onSaveEnded() {

    }
}
