package com.dranonix.art.generator.effectmovepic.activity;

/**
 * Taps on the TransformView while it is not routing touches to the editors (touch mode 0).
 */
public abstract class TapGestureCallback extends TransformView.GestureCallback {
    public abstract void onSingleTap();

    public abstract void onDoubleTap();
}
