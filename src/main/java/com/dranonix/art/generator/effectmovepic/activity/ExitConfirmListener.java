package com.dranonix.art.generator.effectmovepic.activity;

import com.dranonix.art.generator.dialog.TwoButtonDialog;

/**
 * Discard closes the editor; save stores the draft and exports it before closing.
 */
public class ExitConfirmListener implements TwoButtonDialog.TwoButtonListener {
    private final MovePicAIEffectEditActivity activity;

    public ExitConfirmListener(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstClick() {
        activity.finishWithResult();
    }

    @Override
    public void onSecondClick() {
        MovePicAIEffectEditActivity.exportWhenDraftReady(activity);
    }
}
