/*
 * Saves SizeDialog's duration bar progress into the field for the current GIF or MP4 mode and
 * moves the seconds label along with the thumb.
 */
package com.dranonix.art.generator.dialog;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SizeDialog owner;

    SeekBarChangeListener(SizeDialog sizeDialog) {
        owner = sizeDialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are stored, so selectMode()'s programmatic setProgress() cannot
        // overwrite a mode's saved value.
        if (fromUser) {
            if (owner.mode == 1) {
                owner.gifDurationProgress = owner.binding.timeSeekBar.getProgress();
            } else if (owner.mode == 2) {
                owner.mp4DurationProgress = owner.binding.timeSeekBar.getProgress();
            }
            owner.updateThumbLabel();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
