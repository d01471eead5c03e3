package com.dranonix.art.generator.view.colorPicker;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of the view's full bounds with rounded corners of the given radius in pixels.
 */
class RoundOutlineProvider extends ViewOutlineProvider {
    private final int radius;

    RoundOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
