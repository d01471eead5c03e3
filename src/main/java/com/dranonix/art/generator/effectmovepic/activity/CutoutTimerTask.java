package com.dranonix.art.generator.effectmovepic.activity;

import com.dranonix.art.generator.utils.ThreadUtils;

import java.util.TimerTask;

/**
 * 3.1 s into the subject cutout: if it has neither finished nor been cleaned up, the editor stops
 * waiting for it (cutoutDone) and releases the loading overlay, so a late mask is dropped.
 */
public class CutoutTimerTask extends TimerTask {
    private final MovePicAIEffectEditActivity activity;

    public CutoutTimerTask(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ThreadUtils.post(() -> {
            if (!activity.cutoutReady[0] && !activity.cutoutDone[0]) {
                activity.cutoutDone[0] = true;
                activity.showLoading(false);
            }
        });
    }
}
