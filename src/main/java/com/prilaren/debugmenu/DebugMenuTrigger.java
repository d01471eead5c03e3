/*
 * Hidden entry point to the debug menu: a view bound with bindTrigger opens DebugMenuDialog after
 * five quick taps. init sets the enabled flag that both entry points check, and it also switches
 * debug event recording and crash handling on or off. init must therefore run before bindTrigger.
 */
package com.prilaren.debugmenu;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.prilaren.analytics.debug.DebugEventLogger;
import com.prilaren.crash.CrashHandler;

import java.lang.ref.WeakReference;

public class DebugMenuTrigger {

    private static long lastClickTime;
    private static int clickCount;
    private static boolean enabled;
    private static WeakReference<View> targetView;
    private static WeakReference<Dialog> dialogRef;

    static void showDebugMenu(Context context) {
        if (!enabled) {
            return;
        }

        long time = System.currentTimeMillis();
        // A gap of more than 500 ms restarts the count. Taps at 0, 300, 600, 900 and 1200 ms open
        // the menu on the fifth, while a 600 ms pause makes the next tap count as the first.
        if (time - lastClickTime > 500) {
            clickCount = 0;
        }
        lastClickTime = time;
        clickCount++;
        if (clickCount < 5) {
            return;
        }
        clickCount = 0;

        // The dialog needs a themed context such as an Activity; an Application context is
        // rejected here.
        if (context == null || !(context instanceof ContextThemeWrapper)) {
            return;
        }

        // Any menu still showing is closed first, so a repeated trigger replaces the open menu.
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
            dialogRef.get().dismiss();
            dialogRef.clear();
        }
        dialogRef = null;

        DebugMenuDialog dialog = new DebugMenuDialog(context);
        dialogRef = new WeakReference<>(dialog);

        try {
            dialogRef.get().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void bindTrigger(View view) {
        if (!enabled || view == null) {
            return;
        }
        targetView = new WeakReference<>(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetView != null && targetView.get() != null) {
                    DebugMenuTrigger.showDebugMenu(targetView.get().getContext());
                }
            }
        });
    }

    public static void init(boolean enable, Application application) {
        enabled = enable;
        DebugEventLogger.setEnabled(enable);
        CrashHandler.init(enable, application);
    }

}
