package com.dranonix.art.generator.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch by returning true, so the view's own touch handling never runs.
 */
class EditPreviewTouchBlocker implements View.OnTouchListener {
    final EditPreviewActivity activity;

    EditPreviewTouchBlocker(EditPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
