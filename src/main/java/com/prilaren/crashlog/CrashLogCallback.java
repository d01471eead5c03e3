package com.prilaren.crashlog;

/**
 * Called by CrashLogManager on its worker thread; the result of queryLogs is a List of CrashLog.
 */
public interface CrashLogCallback {

    void onResult(Object obj);

}
