package com.prilaren.crash.bean;

/**
 * A crash or ANR caught by CrashHandler, stored by CrashLogManager.
 */
public class CrashLog extends ExceptionLog {

    public boolean anr;
    public boolean resolved;
    /**
     * Milliseconds since the epoch of the last time it happened.
     */
    public long time;

    public CrashLog() {
    }

    public CrashLog(String exceptionClass, String message, StackTraceElement[] stackTracks, boolean anr) {
        super(exceptionClass, message, stackTracks);
        this.anr = anr;
        this.time = System.currentTimeMillis();
    }
}
