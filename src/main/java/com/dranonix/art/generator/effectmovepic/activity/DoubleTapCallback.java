package com.dranonix.art.generator.effectmovepic.activity;

/**
 * A double tap on the preview plays or pauses it, like the play button.
 */
public class DoubleTapCallback extends TapGestureCallback {
    private final MovePicAIEffectEditActivity activity;

    public DoubleTapCallback(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTap() {
    }

    @Override
    public void onDoubleTap() {
        activity.binding.btnPlay.performClick();
    }
}
