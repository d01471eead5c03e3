/*
 * Turns taps on the view into anchor points. Each touch is forwarded to touchHandler, and an up
 * that lands close enough to its down also records an anchor, redraws and reports it. Coordinates
 * arrive already mapped to this view, and the tap test compares the up point with the stored down
 * point. setAnchors replaces the anchor list, release clears it, and onDraw draws a ring for each
 * anchor.
 */
package com.dranonix.art.generator.effectmovepic.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dranonix.art.generator.effectmovepic.model.movepic.motion.MotionHandleInter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pins anchor points: a tap (up within the touch slop of its down) adds an anchor there, drawn as
 * a ring, and tells the listener. Down, move and up also go to touchHandler.
 */
public class AnchorEditView extends View {
    public MotionHandleInter touchHandler;
    private final List<PointF> anchors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private AnchorAddListener listener;
    private PointF down;

    public AnchorEditView(Context context) {
        super(context);
        // The slop is the platform's density-scaled value in pixels, so the tap tolerance follows
        // the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setColor(0xFFFFC940);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setListener(AnchorAddListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the anchors without invalidating, so the new rings appear only on the next redraw.
     */
    public void setAnchors(List<PointF> points) {
        anchors.clear();
        anchors.addAll(points);
    }

    public void onTouch(MotionEvent event, float x, float y) {
        PointF point = new PointF(x, y);
        // Edges count as inside. Points off the view are still forwarded but never become anchors.
        boolean inside = x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = point;
                if (touchHandler != null) {
                    // The same inside flag is passed for both boolean parameters.
                    touchHandler.onDown(point, event, inside, inside);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchHandler != null) {
                    touchHandler.onMove(point, event, inside);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchHandler != null) {
                    touchHandler.onUp(point, event);
                }
                // The tap test is per axis. With a slop of 8 and a down at (100, 100), an up at
                // (105, 96) adds an anchor, while an up at (120, 100) does not. The handler has
                // already received the up before this check.
                if (down != null && inside && Math.abs(x - down.x) <= touchSlop && Math.abs(y - down.y) <= touchSlop) {
                    anchors.add(point);
                    invalidate();
                    if (listener != null) {
                        listener.onAnchorAdded(x, y);
                    }
                }
                // Cleared after every up, so a stray up without a down adds nothing. ACTION_CANCEL
                // is not handled, so a cancelled down stays stored until the next down replaces
                // it.
                down = null;
                break;
        }
    }

    public void release() {
        listener = null;
        touchHandler = null;
        anchors.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (PointF anchor : anchors) {
            // Each ring has a radius of 16 pixels and uses the stroke paint set in the
            // constructor.
            canvas.drawCircle(anchor.x, anchor.y, 16, paint);
        }
    }

    public interface AnchorAddListener {
        void onAnchorAdded(float x, float y);
    }
}
