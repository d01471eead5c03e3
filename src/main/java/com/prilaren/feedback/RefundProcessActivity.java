/*
 * Shows one centered gray line of text on white as the whole screen, built in code with no layout
 * file.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.DisplayUtils;

/**
 * Opened after a refund request is submitted: says that it is being processed.
 */
public class RefundProcessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.fb_refund_in_progress);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(16f);
        text.setGravity(Gravity.CENTER);
        // Padding is 24 dp on every side, converted to pixels so it looks the same at any screen
        // density.
        int pad = DisplayUtils.dp2px(24f);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(Color.WHITE);
        setContentView(text);
    }
}
