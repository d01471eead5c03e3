/*
 * Links a parameter row's seek bar to undo tracking and live updates. Touch start snapshots the
 * block, each user move writes progress/max into the config and notifies the editor's listener,
 * and touch release commits one undo step.
 */
package com.dranonix.art.generator.view.generativeArt;

import android.widget.SeekBar;

class SliderSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ParamItemView owner;

    SliderSeekListener(ParamItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Stores a fraction, not the raw progress: progress 50 of max 200 stores 0.25.
            float value = progress / (float) seekBar.getMax();
            owner.config.setSliderValue(value);
            if (owner.listener != null) {
                ParamChangeTracker tracker = (ParamChangeTracker) owner.listener;
                if (tracker.owner.listener != null) {
                    tracker.owner.listener.onParamChanged();
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (owner.listener != null) {
            ((ParamChangeTracker) owner.listener).saveSnapshot();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (owner.listener != null) {
            ((ParamChangeTracker) owner.listener).commitChange();
        }
    }
}
