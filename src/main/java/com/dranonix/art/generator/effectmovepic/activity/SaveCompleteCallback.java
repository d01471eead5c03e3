package com.dranonix.art.generator.effectmovepic.activity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.ToastUtils;

/**
 * The save button's export: a finished video opens the save screen. The player was released for
 * the export, so the preview is restarted whatever the outcome.
 */
public class SaveCompleteCallback implements ExportListener {
    private final MovePicAIEffectEditActivity activity;

    public SaveCompleteCallback(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long curUs, long totalUs) {
    }

    @Override
    public void onSuccess() {
        MovePicAIEffectEditActivity.goToSave(activity);
        MovePicAIEffectEditActivity.restartPreview(activity);
    }

    @Override
    public void onCancel() {
        MovePicAIEffectEditActivity.restartPreview(activity);
    }

    @Override
    public void onError() {
        ToastUtils.showToast(R.string.ERROR);
        MovePicAIEffectEditActivity.restartPreview(activity);
    }
}
