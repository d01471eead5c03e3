/*
 * Records the ExportOptionsDialog bar's tick index into the field for the dialog's current mode
 * when the user lifts a finger. Only touch release is handled, so changes made in code, such as
 * setProgress in selectMode(), are not written back.
 */
package com.dranonix.art.generator.dialog;

import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.OnRangeChangedListener;

class RangeChangeListener implements OnRangeChangedListener {

    final ExportOptionsDialog owner;

    RangeChangeListener(ExportOptionsDialog exportOptionsDialog) {
        owner = exportOptionsDialog;
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        // Uses the same step division as confirmSelection(); the cast truncates, so a progress
        // just under a tick rounds down to the previous index.
        float index = owner.binding.resolutionSeekBar.getLeftSeekBar().getProgress() / (owner.binding.resolutionSeekBar.getMaxProgress() / owner.binding.resolutionSeekBar.getSteps());
        if (owner.mode == 0) {
            owner.resolutionIndex = (int) index;
        } else if (owner.mode == 1) {
            owner.gifIndex = (int) index;
        } else if (owner.mode == 2) {
            owner.mp4Index = (int) index;
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
    }
}
