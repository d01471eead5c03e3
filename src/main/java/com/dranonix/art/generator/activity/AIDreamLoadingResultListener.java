/*
 * Passes each callback result, cast to String, to the loading activity's submitPrompt.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.callback.ResultCallback;

public final class AIDreamLoadingResultListener implements ResultCallback {
    public final AIDreamLoadingActivity activity;

    public AIDreamLoadingResultListener(AIDreamLoadingActivity aIDreamLoadingActivity) {
        this.activity = aIDreamLoadingActivity;
    }

    @Override
    public final void onResult(Object str) {
        // Results must be Strings or null; any other type fails this cast.
        this.activity.submitPrompt((String) str);
    }
}
