/*
 * Splits a touch stream into abstract gesture stages for subclasses to implement: first finger
 * down, one-finger move, second finger down and up, two-finger move, and last finger up. Every
 * down clears gestureRejected and claims the gesture. While that flag is set, later events return
 * false before any stage runs.
 */
package com.dranonix.art.generator.view.generativeArt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class TouchGestureLayout extends ConstraintLayout {
    protected GestureListener listener;
    private boolean gestureRejected;

    public TouchGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Masking drops the pointer index bits, so a second or third finger still compares equal
        // to ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN) {
            gestureRejected = false; 
            onTouchDown(event);
            // Returning true keeps this view as the target for the rest of the gesture. The
            // boolean that onTouchDown returns is ignored.
            return true; 
        }

        if (gestureRejected) {
            return false; 
        }

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Exactly two pointers count as a pinch. One pointer, or three or more, go to
                // onTouchMove.
                if (event.getPointerCount() == 2) {
                    onPinchMove(event);
                } else {
                    onTouchMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        return super.onTouchEvent(event);
    }

    public abstract boolean onTouchDown(MotionEvent event);

    public abstract void onTouchMove(MotionEvent event);

    public abstract void onSecondTouchDown(MotionEvent event);

    public abstract void onPinchMove(MotionEvent event);

    public abstract void onSecondTouchUp(MotionEvent event);

    public abstract void onTouchUp(MotionEvent event);


    public interface GestureListener {

        public boolean onTouchDown(MotionEvent event);

        public void onTouchMove(MotionEvent event);

        public void onSecondTouchDown(MotionEvent event);

        public void onPinchMove(MotionEvent event);

        public void onSecondTouchUp(MotionEvent event);

        public void onTouchUp(MotionEvent event);
    }
}
