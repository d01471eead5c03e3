package com.dranonix.art.generator.view;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Rounded-rectangle backgrounds for plain views.
 */
public class RoundCutoutDrawable {

    /**
     * Gives view a background of the colour with corners of radius pixels.
     */
    public static void applyCutoutBackground(View view, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        view.setBackground(drawable);
    }
}
