package com.prilaren.crashlog;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.common.AppContext;
import com.prilaren.crash.bean.CrashLog;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Crash logs kept in memory and in filesDir/crash_logs.json. Queries and syncs run on one worker
 * thread; a new log is written at once on the caller's thread, as the process may end right after.
 */
public class CrashLogManager {

    private static final CrashLogManager instance = new CrashLogManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private File file;
    private List<CrashLog> logs;

    public static CrashLogManager getInstance() {
        return instance;
    }

    /**
     * Sets the file; it is read on first use.
     */
    public synchronized void init(Context context) {
        file = new File(context.getFilesDir(), "crash_logs.json");
        logs = null;
    }

    /**
     * A log equal to a stored one (same class, message and frames) updates that one's time and
     * makes it unresolved again instead of adding a row.
     */
    public synchronized void addLog(CrashLog log) {
        for (CrashLog stored : loadLogs()) {
            if (stored.anr == log.anr && stored.equalsObj(log)) {
                stored.time = log.time;
                stored.resolved = false;
                writeLogs();
                return;
            }
        }
        logs.add(log);
        writeLogs();
    }

    /**
     * Answers on the worker thread with the logs of the given state and kind, newest first. The
     * logs are the stored objects, so a state changed on them is kept by syncLogs.
     */
    public void queryLogs(CrashLogCallback callback, boolean resolved, boolean nonAnr) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<CrashLog> result = new ArrayList<>();
                synchronized (CrashLogManager.this) {
                    for (CrashLog log : loadLogs()) {
                        if (log.resolved == resolved && log.anr != nonAnr) {
                            result.add(log);
                        }
                    }
                }
                Collections.sort(result, new Comparator<CrashLog>() {
                    @Override
                    public int compare(CrashLog o1, CrashLog o2) {
                        return Long.compare(o2.time, o1.time);
                    }
                });
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Writes the logs as they are now, on the worker thread.
     */
    public void syncLogs() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (CrashLogManager.this) {
                    writeLogs();
                }
            }
        });
    }

    private List<CrashLog> loadLogs() {
        if (logs != null) {
            return logs;
        }
        logs = new ArrayList<>();
        try {
            if (file != null && file.exists()) {
                String content = AppContext.readText(file.getPath());
                logs = JsonUtil.fromJsonWithTypeRef(content, new TypeReference<ArrayList<CrashLog>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logs;
    }

    private void writeLogs() {
        if (file == null || logs == null) {
            return;
        }
        AppContext.writeText(JsonUtil.toJsonSafe(logs), file.getPath());
    }
}
