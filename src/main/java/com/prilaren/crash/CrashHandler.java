package com.prilaren.crash;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crashlog.CrashLogManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records uncaught exceptions, and ANRs (the main thread not answering for 5 s), as crash logs in
 * CrashLogManager. Installed on the first init(true); while disabled it records nothing and only
 * passes exceptions on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final long ANR_TIMEOUT = 5000;

    private static volatile boolean enabled;
    private static CrashHandler instance;
    private static Thread watchdog;

    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    public static synchronized void init(boolean enable, Application application) {
        enabled = enable;
        if (!enable) {
            return;
        }

        CrashLogManager.getInstance().init(application);
        if (instance == null) {
            instance = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
        if (watchdog == null || !watchdog.isAlive()) {
            watchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    watchMainThread();
                }
            }, "anr-watchdog");
            watchdog.setDaemon(true);
            watchdog.start();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (enabled) {
            CrashLogManager.getInstance().addLog(new CrashLog(throwable.getClass().getName(),
                    throwable.getMessage(), throwable.getStackTrace(), false));
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else {
            throwable.printStackTrace();
        }
    }

    /**
     * Posts a tick to the main thread every ANR_TIMEOUT. A tick still waiting after that long is an
     * ANR: the main thread's stack is recorded once, and watching resumes when it answers.
     */
    private static void watchMainThread() {
        while (enabled) {
            AtomicBoolean answered = new AtomicBoolean();
            if (!new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answered.set(true);
                }
            })) {
                answered.set(true);
            }
            try {
                Thread.sleep(ANR_TIMEOUT);
                if (answered.get() || !enabled) {
                    continue;
                }
                Thread mainThread = Looper.getMainLooper().getThread();
                CrashLogManager.getInstance().addLog(new CrashLog("ANR",
                        "main thread blocked for more than " + ANR_TIMEOUT + " ms", mainThread.getStackTrace(), true));
                while (enabled && !answered.get()) {
                    Thread.sleep(ANR_TIMEOUT);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
