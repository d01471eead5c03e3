/*
 * Shows short toasts from any thread by posting ShowResRunnable or ShowTextRunnable to the main
 * looper, and all of them reuse one shared toast field.
 */
package com.dranonix.art.generator.utils;

import android.content.Context;
import android.widget.Toast;

import com.dranonix.art.generator.App;


public class ToastUtils {
    /**
     * Captured at class load, so App.appContext must be set before first use.
     */
    private static final Context context = App.appContext;
    /**
     * Package-private so the two runnables can create and reuse it; it stays null until the first
     * toast is shown.
     */
    static Toast toast;

    public static Toast makeToast() {
        return Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        ThreadUtils.postDelayed(new ShowResRunnable(Toast.LENGTH_SHORT, resId), 0);
    }

    public static void showText(CharSequence text) {
        ThreadUtils.postDelayed(new ShowTextRunnable(Toast.LENGTH_SHORT, text), 0);
    }

    /** A reward ad was wanted but none could be shown. */
    public static void showAdLoadFailed() {
        showToast(com.dranonix.art.generator.R.string.ad_load_failed);
    }

    /**
     * Takes the shared toast off the screen.
     */
    public static void cancelAll() {
        // Posted like the show calls, so it runs after any toast already queued rather than before
        // it.
        ThreadUtils.post(() -> {
            if (toast != null) {
                toast.cancel();
            }
        });
    }

    public static void noOp() {
        // Do nothing.
    }
}
