package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Receives an edit view's touches, already mapped into the view's own coordinates.
 */
public interface MotionHandleInter {

    void onDown(PointF point, MotionEvent event, boolean insideCanvas, boolean insideCanvas2);

    void onMove(PointF point, MotionEvent event, boolean insideCanvas);

    void onUp(PointF point, MotionEvent event);
}
