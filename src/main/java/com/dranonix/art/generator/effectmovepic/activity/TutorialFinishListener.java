package com.dranonix.art.generator.effectmovepic.activity;

/**
 * After the tutorial closes, the paused preview is drawn again.
 */
public class TutorialFinishListener {
    private final MovePicAIEffectEditActivity activity;

    public TutorialFinishListener(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    public void onTutorialFinished() {
        if (activity.player != null) {
            activity.player.refresh();
        }
    }
}
