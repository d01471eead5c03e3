package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's font at medium weight (500).
 */
public class CustomMediumTextView extends TextView {

    public CustomMediumTextView(Context context) {
        this(context, null);
    }

    public CustomMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(CustomRegularTextView.rubik(context), 500, false));
    }
}
