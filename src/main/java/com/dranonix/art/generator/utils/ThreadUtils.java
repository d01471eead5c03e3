/*
 * Runs work on a shared pool of seven background threads, or posts it to the main thread through
 * one lazily created Handler.
 */
package com.dranonix.art.generator.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadUtils {
    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(7);
    private static Handler mainHandler;

    public static void execute(final Runnable runnable) {
        executor.execute(runnable);
    }

    public static void executeNamed(final String threadName, final Runnable runnable) {
        executor.execute(() -> {
            // Pool threads are reused, so the old name is restored in finally even if the task
            // throws; a null runnable is just skipped.
            final String previousName = Thread.currentThread().getName();
            Thread.currentThread().setName(threadName);
            try {
                if (runnable != null) {
                    runnable.run();
                }
            } finally {
                Thread.currentThread().setName(previousName);
            }
        });
    }

    public static void post(final Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * Delay is in milliseconds; 0, as post passes, still defers the runnable to a later turn of
     * the main looper instead of running it inline.
     */
    public static void postDelayed(final Runnable runnable, final long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delay);
    }

}
