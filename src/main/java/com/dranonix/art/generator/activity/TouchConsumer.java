/*
 * Touch listener tied to a GenerativeSaveActivity; the view it is set on reports each touch as
 * handled, so it goes no further.
 */
package com.dranonix.art.generator.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
    final GenerativeSaveActivity activity;

    TouchConsumer(final GenerativeSaveActivity activity) {
        super();
        this.activity = activity;
    }

    // Consumes every touch event.
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        return true;
    }
}
