/*
 * When the preview page reports render done, waits 500 ms, then removes the given view from the
 * render area and hides the loading view, unless the activity is closing.
 */
package com.dranonix.art.generator.activity;

import android.view.View;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

class EditPreviewJsCallback implements JSInterface.JSCallback {
    final EditPreviewActivity activity;
    final View view;

    EditPreviewJsCallback(EditPreviewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onRenderDone() {
        ThreadUtils.postDelayed(
                () -> {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    // The WebViewClient's 8 s timer does the same removal; removing a view that is
                    // no longer a child does nothing.
                    activity.binding.renderAreaLayout.removeView(view);
                    EditPreviewActivity.hideLoadingView(activity);
                },
                500L
        );
    }

    @Override
    public void onThumbnailReady(String dataUrl) {

    }

    @Override
    public void onSaveEnded() {

    }
}
