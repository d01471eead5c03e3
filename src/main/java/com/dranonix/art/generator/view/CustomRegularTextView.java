package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's font, assets/font/Rubik-Regular.ttf.
 */
public class CustomRegularTextView extends TextView {
    private static Typeface rubik;

    public CustomRegularTextView(Context context) {
        this(context, null);
    }

    public CustomRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(rubik(context));
    }

    /**
     * The font is read from the assets once and then shared.
     */
    static synchronized Typeface rubik(Context context) {
        if (rubik == null) {
            rubik = Typeface.createFromAsset(context.getAssets(), "font/Rubik-Regular.ttf");
        }
        return rubik;
    }
}
