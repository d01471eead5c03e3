/*
 * Shows the brush position while forwarding touches. Each down, move and up updates the drawn
 * finger ring and is passed to touchHandler, with the point already in view coordinates. The ring
 * exists only between down and up.
 */
package com.dranonix.art.generator.effectmovepic.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.effectmovepic.model.movepic.motion.MotionHandleInter;

/**
 * The delete brush: passes down, move and up to touchHandler (which removes what lies under the
 * finger) and draws a ring where the finger is while it is down.
 */
public class BrushEditView extends View {
    public MotionHandleInter touchHandler;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF finger;

    public BrushEditView(Context context) {
        super(context);
        paint.setColor(0xFFFF5A5F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void onTouch(MotionEvent event, float x, float y) {
        PointF point = new PointF(x, y);
        // Edges count as inside, and the same flag fills both boolean parameters of onDown.
        boolean inside = x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                finger = point;
                if (touchHandler != null) {
                    touchHandler.onDown(point, event, inside, inside);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                finger = point;
                if (touchHandler != null) {
                    touchHandler.onMove(point, event, inside);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared before forwarding so the ring disappears on the redraw below.
                // ACTION_CANCEL is not handled, so after a cancel the ring stays until the next
                // down or up.
                finger = null;
                if (touchHandler != null) {
                    touchHandler.onUp(point, event);
                }
                break;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (finger != null) {
            // The ring has a fixed 40-pixel radius that does not depend on any brush size.
            canvas.drawCircle(finger.x, finger.y, 40, paint);
        }
    }
}
