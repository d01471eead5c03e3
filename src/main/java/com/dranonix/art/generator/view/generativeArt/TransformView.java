/*
 * Passes each gesture stage from TouchGestureLayout on to the registered GestureListener. Later
 * stages are forwarded only once a down has reached a listener. downHandled is written only in
 * onTouchDown, so after that first down it stays true for the life of the view.
 */
package com.dranonix.art.generator.view.generativeArt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TransformView extends TouchGestureLayout {
    private boolean downHandled;
    public boolean moveEnabled;
    public boolean scaleEnabled;
    public boolean rotateEnabled;

    public TransformView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        if (listener != null) {
            listener.onTouchDown(event);
            downHandled = true;
        }
        // Claims the down whether or not a listener exists, and ignores the listener's boolean
        // result.
        return true;
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        // If the listener is set in the middle of a gesture whose down had no listener, it gets no
        // moves until the next down.
        if (listener != null && downHandled) {
            listener.onTouchMove(event);
        }
    }

    @Override
    public void onSecondTouchDown(MotionEvent event) {
        if (listener != null && downHandled) {
            listener.onSecondTouchDown(event);
        }
    }

    @Override
    public void onPinchMove(MotionEvent event) {
        if (listener != null && downHandled) {
            listener.onPinchMove(event);
        }
    }

    @Override
    public void onSecondTouchUp(MotionEvent event) {
        if (listener != null && downHandled) {
            listener.onSecondTouchUp(event);
        }
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        if (listener != null && downHandled) {
            listener.onTouchUp(event);
        }
    }
}
