package com.dranonix.art.generator.effectmovepic.activity;

/**
 * Opens the tutorial once its first-time preparation is done.
 */
public class CopyTutorialRunnable implements Runnable {
    final MovePicAIEffectEditActivity activity;

    public CopyTutorialRunnable(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showTutorial();
    }
}
