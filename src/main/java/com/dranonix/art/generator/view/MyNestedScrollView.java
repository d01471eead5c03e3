package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {

    /**
     * Only touch input is gated. Programmatic scrolling still works while this is false.
     */
    private boolean touchEnabled = true; // Touch/scroll enabled state flag, default enabled

    // Constructor, needs to be created with AttributeSet when used in XML
    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set whether touch events are enabled
     * @param enabled true to enable touch scrolling, false to disable touch scrolling
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Intercept touch events
     * @param ev MotionEvent representing the touch event
     * @return If touchEnabled is false, don't intercept touch events, otherwise call parent's onInterceptTouchEvent
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If touch is disabled, don't intercept touch events
        if (!touchEnabled) {
            // Not intercepting leaves the events to the children.
            return false;
        }
        // Call parent's touch event interception logic
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Handle touch events
     * @param ev MotionEvent representing the touch event
     * @return If touchEnabled is false, return false without processing touch, otherwise call parent's onTouchEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If touch is disabled, don't handle touch events
        if (!touchEnabled) {
            // Not consuming the event stops touch scrolling. The flag is read on every event, so a
            // change takes effect mid-gesture.
            return false;
        }
        // Call parent's touch event handling logic
        return super.onTouchEvent(ev);
    }
}
