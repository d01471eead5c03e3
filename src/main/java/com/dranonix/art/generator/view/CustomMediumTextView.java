package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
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
        Typeface rubik = CustomRegularTextView.rubik(context);
        // Weights other than bold need Android 9; older versions show the regular weight.
        setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Typeface.create(rubik, 500, false) : rubik);
    }
}
