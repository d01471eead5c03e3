// Stand-in for Glide (com.github.bumptech.glide:glide), which can't be had here. Glide.with(...)
// starts a request that loads an image (resource, file, asset, content or http(s) URL, Uri,
// Bitmap, Drawable or bytes) into an ImageView; see RequestBuilder.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static volatile Glide sGlide;

    private final Registry mRegistry = new Registry();
    final ExecutorService mExecutor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-source");
        t.setDaemon(true);
        return t;
    });
    final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The latest request started for each view; an older one that finishes later is dropped. */
    final Map<View, Object> mLatestRequest = new WeakHashMap<>();

    private Glide() {
    }

    public static Glide get(Context context) {
        if (sGlide == null) {
            synchronized (Glide.class) {
                if (sGlide == null) {
                    sGlide = new Glide();
                }
            }
        }
        return sGlide;
    }

    public Registry getRegistry() {
        return mRegistry;
    }

    public static RequestManager with(Context context) {
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null");
        }
        return new RequestManager(get(context), context);
    }

    public static RequestManager with(Activity activity) {
        if (activity.isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
        return with((Context) activity);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
