/*
 * Consumes every touch by returning true, so the view's own touch handling never runs.
 */
package com.dranonix.art.generator.activity;

import android.view.MotionEvent;
import android.view.View;

class DreamEditTouchBlocker implements View.OnTouchListener {
    final DreamEditActivity activity;

    DreamEditTouchBlocker(DreamEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
