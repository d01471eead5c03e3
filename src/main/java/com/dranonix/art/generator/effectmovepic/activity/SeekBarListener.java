package com.dranonix.art.generator.effectmovepic.activity;

import android.widget.SeekBar;

import com.dranonix.art.generator.effectmovepic.model.action.ChangeSpeedOp;

/**
 * The one slider serves two modes. Freeze and eraser: brush size 10..310 while dragging. Speed:
 * the scale from progressToScale, applied and pushed to the history when the drag ends.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final MovePicAIEffectEditActivity activity;

    public SeekBarListener(MovePicAIEffectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.binding.btnFreeze.isSelected()) {
            activity.canvasView.setBrushSize(10.0f + progress / 100.0f * 300.0f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!activity.binding.btnSpeed.isSelected()) {
            return;
        }
        float before = activity.movePicManager.getSpeed();
        float speed = MovePicAIEffectEditActivity.progressToScale(seekBar.getProgress());
        if (speed != before) {
            activity.movePicManager.setSpeed(speed);
            activity.editHistory.push(new ChangeSpeedOp(before, speed));
        }
    }
}
