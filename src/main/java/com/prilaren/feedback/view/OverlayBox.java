/*
 * Builds a translucent black full-screen layer holding a white vertical box, fills the box with
 * text rows and attaches or detaches that layer on the given root. Callers construct it, add rows
 * with addText, then call show, and later dismiss. dismiss only detaches the layer and keeps the
 * rows, so a later show displays them again and further addText calls append below them.
 */
package com.prilaren.feedback.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.utils.DisplayUtils;

/**
 * The dimmed overlay with a white box that the form's dialogs share; it sits inside the form's root.
 */
class OverlayBox {
    final Activity activity;
    final ViewGroup root;
    final FrameLayout overlay;
    final LinearLayout box;

    OverlayBox(Activity activity, ViewGroup root) {
        this.activity = activity;
        this.root = root;
        overlay = new FrameLayout(activity);
        // Alpha 0x88 of 0xFF is about half opacity, so the screen under the overlay stays visible
        // but darkened.
        overlay.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        // A clickable layer takes taps itself, so views of root beneath it get none while it is
        // shown.
        overlay.setClickable(true);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = DisplayUtils.dp2px(16f);
        box.setPadding(pad, pad, pad, pad);
        // The box fills the overlay's width less 32 on each side, is as tall as its rows, and
        // Gravity.CENTER places it in the middle.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = params.rightMargin = DisplayUtils.dp2px(32f);
        overlay.addView(box, params);
    }

    /**
     * Rows stack in the order of calls, each full width. A null listener leaves the row as a plain
     * label. The view is returned so a caller can change it later.
     */
    TextView addText(String text, int color, View.OnClickListener click) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(15f);
        view.setGravity(Gravity.CENTER);
        int pad = DisplayUtils.dp2px(8f);
        view.setPadding(pad, pad, pad, pad);
        if (click != null) {
            view.setOnClickListener(click);
        }
        box.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * A view can have only one parent, so show must not run twice without a dismiss between;
     * ViewGroup.addView throws in that case.
     */
    void show() {
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void dismiss() {
        root.removeView(overlay);
    }
}
