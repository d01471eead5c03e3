package com.dranonix.art.generator.effectmovepic.activity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.ToastUtils;

/**
 * The export made when leaving with a saved draft: whatever the outcome, the loading overlay
 * shown for it is released and the editor closes (the draft itself is already saved).
 */
public class ExportCompleteCallback implements ExportListener {
    private final MovePicAIEffectEditActivity activity;

    public ExportCompleteCallback(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long curUs, long totalUs) {
    }

    @Override
    public void onSuccess() {
        activity.showLoading(false);
        activity.finishWithResult();
    }

    @Override
    public void onCancel() {
        onSuccess();
    }

    @Override
    public void onError() {
        ToastUtils.showToast(R.string.ERROR);
        onSuccess();
    }
}
