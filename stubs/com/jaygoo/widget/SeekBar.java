// Stand-in for com.github.Jay-Goo:RangeSeekBar (SeekBar): one thumb of a RangeSeekBar.
package com.jaygoo.widget;

public class SeekBar {
    float mProgress;

    /** The thumb's value, between the bar's min and max. */
    public float getProgress() {
        return mProgress;
    }
}
