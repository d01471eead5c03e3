package com.dranonix.art.generator.dialog;

import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.a_2;

/**
 * Stores the seek bar position as an index into the field for the owner's current mode.
 */
class RangeChangeListener implements a_2 {

    final ExportOptionsDialog owner;

    RangeChangeListener(ExportOptionsDialog exportOptionsDialog) {
        owner = exportOptionsDialog;
    }

    @Override
    public void b(RangeSeekBar view, boolean isLeft) {
        // Truncated by the int cast below. It must stay within the array shown for the active
        // mode.
        float index = owner.binding.resolutionSeekBar.f().r() / (owner.binding.resolutionSeekBar.g() / owner.binding.resolutionSeekBar.r());
        if (owner.mode == 0) {
            owner.resolutionIndex = (int) index;
        } else if (owner.mode == 1) {
            owner.gifIndex = (int) index;
        } else if (owner.mode == 2) {
            owner.mp4Index = (int) index;
        }
    }

    @Override
    public void a(RangeSeekBar view, boolean isLeft) {
    }

    @Override
    public void c(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
    }
}
