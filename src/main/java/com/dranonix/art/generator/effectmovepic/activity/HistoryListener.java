package com.dranonix.art.generator.effectmovepic.activity;

/**
 * Keeps the undo and redo buttons in step with the history.
 */
public class HistoryListener {
    private final MovePicAIEffectEditActivity activity;

    public HistoryListener(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    public void onHistoryChanged() {
        MovePicAIEffectEditActivity.updateHistoryButtons(activity);
    }
}
