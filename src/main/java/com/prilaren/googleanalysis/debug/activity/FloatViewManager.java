/*
 * Keeps one eagerly created instance whose windowManager and floatView are the shared state.
 * attachService builds a TextView and adds it as a window through the service's WindowManager.
 * detachService removes it, and updateDisplay sets its text. Before attachService or after
 * detachService, updateDisplay does nothing.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The debug float window: a small text box over every app, at the top left, showing the last
 * recorded event. FloatViewService adds it while it runs; it needs the overlay permission.
 */
public class FloatViewManager {

    private static final FloatViewManager instance = new FloatViewManager();

    private WindowManager windowManager;
    private TextView floatView;

    public static FloatViewManager getInstance() {
        return instance;
    }

    public void attachService(Service service) {
        // Detaching first means a second attach replaces the earlier view instead of leaving it on
        // screen.
        detachService();
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        floatView = new TextView(service);
        floatView.setTextColor(Color.WHITE);
        // The 0x99 alpha makes the background translucent black.
        floatView.setBackgroundColor(Color.parseColor("#99000000"));
        // These values are raw pixels, not scaled to the screen density.
        floatView.setPadding(16, 8, 16, 8);
        // From API 26 an app overlay window must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE. The flags let keys and touches pass through to the windows below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(floatView, params);
    }

    public void detachService() {
        // The null check makes repeated calls harmless. windowManager is kept, and the next attach
        // sets it again.
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    /**
     * An empty text clears the box.
     */
    public void updateDisplay(String text) {
        if (floatView != null) {
            floatView.setText(text);
        }
    }
}
