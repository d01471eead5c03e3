/*
 * Reads raw touch events and turns them into tap gestures and pinch geometry for an editing
 * screen. In mode 1 the events go to the TouchListener and no taps are detected. Otherwise single
 * and double taps are found from timing and finger travel and reported through the
 * GestureCallback, while a second finger records the midpoint and squared distance of pointers 0
 * and 1. Fields such as idle, multiTouch, tapCount and the down position carry state between
 * calls, so each gesture depends on its ACTION_DOWN arriving first.
 */
package com.dranonix.art.generator.effectmovepic.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.effectmovepic.model.movepic.Vec2;

public class TransformView extends View {

    private TouchListener touchListener;
    private GestureCallback gestureCallback;
    private boolean multiTouch = false;
    /**
     * True before the first ACTION_DOWN and again after any secondary pointer lifts. Moves and ups
     * are dropped while it is true, so a pinch ends all handling until the next down.
     */
    private boolean idle = true;
    private PointF midPoint = new PointF();
    private float pinchDistanceSq;
    private float lastX;
    private float lastY;
    private boolean moveEnabled = true;
    private final Matrix matrix = new Matrix();
    private int mode;

    //双击
    private int tapCount = 0;
    private long lastTapTime = 0;
    private float downRawX;
    private float downRawY;
    /**
     * Clamped to at least 1 whenever a secondary pointer lifts.
     */
    private float scale = 1.0f;

    public TransformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setGestureCallback(GestureCallback callback) {
        gestureCallback = callback;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        // The base handler runs but its result is ignored; a disabled view still consumes every
        // event by returning true.
        if (!isEnabled()) return true;

        // in mode 1 the touch events are forwarded to the listener
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (idle) return true;

                if (!multiTouch) {

                    if (mode == 1){
                        if (touchListener != null) {
                            touchListener.onTouch(ev);
                        }
                        return true;
                    }

                    float x = ev.getX();
                    float y = ev.getY();
                    lastX = x;
                    lastY = y;
                } else {
                    if (ev.getPointerCount() >= 2) {
                        float x1 = ev.getX(0);
                        float y1 = ev.getY(0);

                        float x2 = ev.getX(1);
                        float y2 = ev.getY(1);

                        float distanceSq = new Vec2(x1, y1).distanceSQ(x2, y2);

                        midPoint = new PointF((x2 + x1) / 2, (y2 + y1) / 2);

                        pinchDistanceSq = distanceSq;
                        lastX = x1;
                        lastY = y1;
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears idle and multiTouch and keeps the raw screen position for
                // the 5-pixel tap test on ACTION_UP.
                idle = false;
                multiTouch = false;
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();

                if (mode == 1){
                    if (touchListener != null) {
                        touchListener.onTouch(ev);
                    }
                    return true;
                }

                float x = ev.getX();
                float y = ev.getY();

                if (!multiTouch) {
                    // The first down stamps the time. A second down within 500 ms fires
                    // onDoubleTap, resets the count and returns false; a slower one restarts
                    // counting as a new first tap. For example, downs at 0 and 300 ms form a
                    // double tap, while downs at 0 and 700 ms leave tapCount at 1 with the time
                    // set to 700.
                    tapCount++;
                    if (1 == tapCount) {
                        //单击事件
                        lastTapTime = System.currentTimeMillis();
                    } else if (2 == tapCount) {
                        //双击事件
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastTapTime < 500) {
                            if (gestureCallback != null) {
                                ((TapGestureCallback) gestureCallback).onDoubleTap();
                            }
                            tapCount = 0;
                            lastTapTime = 0;
                            return false;
                        } else {
                            //双击事件无效
                            lastTapTime = currentTime;
                            tapCount = 1;
                        }
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (idle) return true;
                if (mode == 1){
                    if (touchListener != null) {
                        touchListener.onTouch(ev);
                    }
                    return true;
                }
                long currentTime = System.currentTimeMillis();
                // A single tap needs one pointer only, an up within 200 ms of lastTapTime, and
                // under 5 pixels of raw travel on each axis. For example, a down at (100,100) and
                // an up at (103,98) after 150 ms fires onSingleTap. After a double tap lastTapTime
                // is 0, so the following up fires nothing.
                if (!multiTouch && gestureCallback != null && currentTime - lastTapTime < 200
                        && Math.abs(ev.getRawX() - downRawX) < 5 && Math.abs(ev.getRawY() - downRawY) < 5) {
                    ((TapGestureCallback) gestureCallback).onSingleTap();
                }
                x = ev.getX();
                y = ev.getY();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == 1){
                    if (touchListener != null) {
                        touchListener.onTouch(ev);
                    }
                }
                // Pinch state is recorded even in mode 1. The midpoint averages pointers 0 and 1,
                // so (100,200) and (300,400) give (200,300).
                multiTouch = true;
                float x1 = ev.getX(0);
                float y1 = ev.getY(0);
                float x2 = ev.getX(1);
                float y2 = ev.getY(1);
                float distanceSq = new Vec2(x1, y1).distanceSQ(x2, y2);
                midPoint = new PointF((x2 + x1) / 2, (y2 + y1) / 2);

                pinchDistanceSq = distanceSq;
                lastX = x1;
                lastY = y1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == 1){
                    if (touchListener != null) {
                        touchListener.onTouch(ev);
                    }
                }

                // Any secondary pointer lifting ends the whole gesture and returns false. Pointer
                // 1 can still be read here because the lifting pointer stays in this event.
                idle = true;
                multiTouch = false;
                scale = Math.max(scale, 1f);


                x1 = ev.getX(0);
                y1 = ev.getY(0);

                x2 = ev.getX(1);
                y2 = ev.getY(1);

                midPoint = new PointF((x2 + x1) / 2, (y2 + y1) / 2);
                lastX = x1;
                lastY = y1;

                return false;
        }
        return true;
    }

    public abstract static class GestureCallback {
    }

    public interface TouchListener {
        void onTouch(MotionEvent ev);
    }

}
