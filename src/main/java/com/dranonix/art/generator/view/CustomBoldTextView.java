/*
 * Both constructors use the app font, which CustomRegularTextView.rubik reads once and shares, and
 * ask Android for its bold style.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's font, bold.
 */
public class CustomBoldTextView extends TextView {

    public CustomBoldTextView(Context context) {
        this(context, null);
    }

    public CustomBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(CustomRegularTextView.rubik(context), Typeface.BOLD));
    }
}
