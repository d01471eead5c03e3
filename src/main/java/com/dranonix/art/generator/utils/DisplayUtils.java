/*
 * Converts dp to pixels and reports screen size and system bar heights, all through the
 * application context captured when the class is first loaded. Screen width, height and the two
 * bar heights are fetched once and cached in static fields, with zero meaning not yet known, so a
 * lookup that yields zero is retried on the next call. Bar heights come from the platform's
 * dimension resources, with a reflective lookup of the internal dimension class as a fallback.
 */
package com.dranonix.art.generator.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dranonix.art.generator.App;

import java.lang.reflect.Field;

public class DisplayUtils {
    /**
     * Read once at class load, so App.appContext must already be set before any method here is
     * first used.
     */
    private static final Context appContext = App.appContext;
    private static int screenWidth;
    private static int screenHeight;
    private static int navigationBarHeight;
    private static int statusBarHeight;

    /**
     * @param dpValue The value in dp.
     * @return int The value in pixels
     */
    public static int dp2px(float dpValue) {
        float density = appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5
        // = 28. For negative values the cast truncates toward zero instead.
        return (int) (dpValue * density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Without a window manager the metrics keep their zero defaults, so the cached screen
        // sizes stay zero and are looked up again next time.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }

        return displayMetrics;
    }

    public static int getNavigationBarHeight() {
        if (navigationBarHeight == 0) {
            int resourceId = appContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = appContext.getResources().getDimensionPixelSize(resourceId);
            } else {
                try {
                    // Fallback: the field holds a resource id, which is then resolved to pixels as
                    // in the first branch; any reflection failure is printed and leaves the height
                    // at zero.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("navigation_bar_height");
                    int value = Integer.parseInt(field.get(obj).toString());
                    if (value > 0) {
                        navigationBarHeight = appContext.getResources().getDimensionPixelSize(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return navigationBarHeight;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            screenHeight = getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        // Cached after the first non-zero read, so later changes in display size, such as
        // rotation, aren't reflected.
        if (screenWidth == 0) {
            screenWidth = getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = appContext.getResources().getDimensionPixelSize(resourceId);
            } else {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int value = Integer.parseInt(field.get(obj).toString());
                    if (value > 0) {
                        statusBarHeight = appContext.getResources().getDimensionPixelSize(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return statusBarHeight;
    }
}
