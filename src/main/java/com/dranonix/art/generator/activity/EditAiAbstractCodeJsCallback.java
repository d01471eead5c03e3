/*
 * Handles the code page's render-done signal: after 500 ms, if the activity is still alive, it
 * stops the timeout timer, hides the loading views and records the editor text as the generated
 * script.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

class EditAiAbstractCodeJsCallback implements JSInterface.JSCallback {
    final EditAiAbstractCodeActivity activity;

    EditAiAbstractCodeJsCallback(EditAiAbstractCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenderDone() {
        ThreadUtils.postDelayed(
                () -> {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    activity.timeoutTimer.cancel();
                    EditAiAbstractCodeActivity.hideLoadingViews(activity);
                    // Taken right after a render, so it reflects the script that just rendered.
                    activity.generatedScript = activity.binding.codeEditText.getText().toString();
                },
                500L
        );
    }

    @Override
    public void onSaveEnded() {
    }

    @Override
    public void onThumbnailReady(String dataUrl) {
    }
}
