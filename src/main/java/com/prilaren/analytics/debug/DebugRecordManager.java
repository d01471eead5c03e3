/*
 * Keeps an on-device debug record of analytics events: for each version, the event names seen
 * under it, plus a chronological log of logged events. start() loads both from JSON files in the
 * app's files directory, and flushRecords() writes them back; a flush is also triggered on the
 * executor when a record arrives more than 10 s after the previous flush. After start(), list
 * reads and changes run as tasks on one single-thread executor in submission order, and callbacks
 * receive their results on that thread. An event is logged every time if its (version, event) pair
 * is active, and otherwise only the first time its name is seen. Methods that use the executor
 * need start() to have run first, because start() creates the executor.
 */
package com.prilaren.analytics.debug;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dranonix.art.generator.callback.ResultCallback;
import com.prilaren.common.AppContext;
import com.prilaren.googleanalysis.debug.bean.EventRecord;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;
import com.prilaren.utils.JsonUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.math.BigInteger;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DebugRecordManager {

    /**
     * Newest first: the digit groups are compared as numbers, so "1.10.2" comes before "1.9.5", and
     * on a shared prefix the longer version comes first. A version with no digits goes last.
     */
    private Comparator<VersionRecord> versionComparator = new Comparator<VersionRecord>() {
        @Override
        public int compare(VersionRecord version1, VersionRecord version2) {
            // Leading and trailing non-digits are stripped, so "v2.3-beta" compares as "2.3"; a
            // null version counts as empty.
            String s1 = version1.version == null ? "" : version1.version.replaceAll("^\\D+|\\D+$", "");
            String s2 = version2.version == null ? "" : version2.version.replaceAll("^\\D+|\\D+$", "");
            if (s1.isEmpty() || s2.isEmpty()) {
                // When only one side is empty, that side sorts after; when both are empty, they
                // are equal. "old_version" has no digits, so it sorts after every numbered
                // version.
                return (s1.isEmpty() ? 1 : 0) - (s2.isEmpty() ? 1 : 0);
            }

            // Inner runs of non-digits separate the groups, so "2.3-1" splits into ["2", "3",
            // "1"].
            String[] vs1 = s1.split("\\D+");
            String[] vs2 = s2.split("\\D+");
            int minLen = Math.min(vs1.length, vs2.length);
            for (int i = 0; i < minLen; i++) {
                // The operands are swapped (vs2 against vs1) to get descending order. BigInteger
                // keeps digit groups that are too long for a long from overflowing.
                int result = new BigInteger(vs2[i]).compareTo(new BigInteger(vs1[i]));
                if (result != 0) {
                    return result;
                }
            }
            // For example, "1.2.3" against "1.2" gives 2 - 3 = -1, which puts "1.2.3" first.
            return vs2.length - vs1.length;
        }
    };

    /**
     * Chronological log of logged events. It is null until start(), and afterwards it is appended
     * to and cleared only inside executor tasks.
     */
    private List<EventRecord> eventRecords;
    /**
     * One record per version string, each holding the event names seen under it. It is sorted in
     * place by versionComparator whenever it is read for display.
     */
    private List<VersionRecord> versionRecords;
    /**
     * Active (version, event) pairs. An event matching one of them is logged every time it fires,
     * bypassing recentEvents.
     */
    private List<VersionEvent> versionEvents;
    /**
     * Event names already logged since start(), keyed by name alone, so a name seen under one
     * version counts as seen under every version.
     */
    private Map<String, Boolean> recentEvents;

    /**
     * Single-thread pool created in start(). Because every list change runs on it, changes are
     * serialized in submission order.
     */
    private ExecutorService executor;

    // 是否正在记录
    private volatile boolean recordingEnabled = false;
    // 是否已经初始化
    private volatile boolean initialized = false;
    // 开启浮窗会置为true，记录事件时更新浮窗
    private volatile boolean floatWindowShown = false;

    /**
     * Time of the last flush. Because it starts at 0, the first shouldFlush call returns true.
     */
    private long lastFlushTime;

    // 写磁盘的条件，距上次写入超过10s
    private static boolean shouldFlush(DebugRecordManager rm) {
        long currentTime = System.currentTimeMillis();
        boolean shouldFlush = false;
        // A flush happens only when a record arrives more than 10 000 ms after the last flush.
        // Records in between wait in memory for the next such record or an explicit
        // flushRecords(). This is called only from executor tasks, which is why lastFlushTime is
        // not locked.
        if (currentTime - rm.lastFlushTime > 10 * 1000) {
            rm.lastFlushTime = currentTime;
            shouldFlush = true;
        }
        return shouldFlush;
    }

    /**
     * Returns true if the name was already seen; otherwise it stores the name and returns false,
     * so the first call for a name lets it through. Before start(), recentEvents is null and every
     * name counts as unseen.
     */
    private static boolean checkAndMarkSeen(DebugRecordManager rm, String event) {
        synchronized (rm) {
            boolean exist = false;
            if (rm.recentEvents != null) {
                if (rm.recentEvents.get(event) != null) {
                    exist = true;
                } else {
                    rm.recentEvents.put(event, true);
                }
            }
            return exist;
        }
    }

    // 是否为已激活的事件
    private static boolean containsVersionEvent(DebugRecordManager rm, String version, String event) {
        synchronized (rm) {
            // Needs an exact match on both version and event. versionEvents exists only after
            // start(), and callers reach this only once initialized is true.
            for (VersionEvent versionEvent : rm.versionEvents) {
                if (version.equals(versionEvent.version) && event.equals(versionEvent.event)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Serializes the whole version list to debug_version_record.json in the files directory. It
     * returns false only when an exception is thrown, and returns true even when the list is null.
     */
    private static boolean writeVersionRecords(DebugRecordManager rm) {
        try {
            if (rm.versionRecords != null) {
                String path = new File(AppContext.context.getFilesDir(), "debug_version_record.json").getPath();
                String content = JsonUtil.toJsonSafe(rm.versionRecords);
                AppContext.writeFile(content, path);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Follows the same rules as writeVersionRecords, but for the event log file
     * debug_event_record.json.
     */
    private static boolean writeEventRecords(DebugRecordManager rm) {
        try {
            if (rm.eventRecords != null) {
                String path = new File(AppContext.context.getFilesDir(), "debug_event_record.json").getPath();
                String content = JsonUtil.toJsonSafe(rm.eventRecords);
                AppContext.writeFile(content, path);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Searches linearly for an exact version match, skipping records with an empty version. On a
     * miss it appends a new record, so later calls for that version find it.
     */
    private static VersionRecord findOrCreateVersion(DebugRecordManager rm, String version) {
        for (VersionRecord record : rm.versionRecords) {
            if (TextUtils.isEmpty(record.version)) {
                continue;
            }
            if (record.version.equals(version)) {
                return record;
            }
        }
        VersionRecord newRecord = new VersionRecord();
        newRecord.version = version;
        rm.versionRecords.add(newRecord);
        return newRecord;
    }

    /**
     * A missing file and any read or parse failure both yield an empty LinkedList, so an absent or
     * corrupt file starts an empty log.
     */
    private List<EventRecord> readEventRecords() {
        try {
            File eventRecordFile = new File(AppContext.context.getFilesDir(), "debug_event_record.json");
            if (!eventRecordFile.exists()) {
                return new LinkedList<>();
            }
            String content = AppContext.readFile(eventRecordFile.getPath());
            List<EventRecord> records = JsonUtil.fromJsonWithTypeRef(content, new TypeReference<LinkedList<EventRecord>>() {
            });
            return records;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LinkedList<>();
    }

    /**
     * Uses the same fallback rules as readEventRecords, applied to the version file.
     */
    private List<VersionRecord> readVersionRecords() {
        try {
            File versionRecordFile = new File(AppContext.context.getFilesDir(), "debug_version_record.json");
            if (!versionRecordFile.exists()) {
                return new LinkedList<>();
            }
            String content = AppContext.readFile(versionRecordFile.getPath());
            List<VersionRecord> records = JsonUtil.fromJsonWithTypeRef(content, new TypeReference<LinkedList<VersionRecord>>() {
            });
            return records;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LinkedList<>();
    }

    private DebugRecordManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        public static DebugRecordManager instance = new DebugRecordManager();
    }

    public static DebugRecordManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isFloatWindowShown() {
        return floatWindowShown;
    }

    public void setRecordingEnabled(boolean enabled) {
        this.recordingEnabled = enabled;
    }

    /**
     * A non-empty prefix is joined to the event with an underscore, so prefix "home" and event
     * "share" give "home_share". Both the version list and the event log are then updated.
     */
    public void addVersionEvent(String prefix, String event, String version) {
        if (!TextUtils.isEmpty(prefix)) {
            event = prefix + "_" + event;
        }
        queueVersionRecord(event, version);
        queueEventRecord(event, version);
    }

    /**
     * Files the event under the fixed version "old_version", which versionComparator sorts after
     * every numbered version.
     */
    public void addOldVersionEvent(String event) {
        String version = "old_version";
        queueVersionRecord(event, version);
        queueEventRecord(event, version);
    }

    public void addEventForVersion(String event, String version) {
        queueVersionRecord(event, version);
        queueEventRecord(event, version);
    }

    /**
     * The display must be cleared before the flag drops, because sendFloatDisplay does nothing
     * once floatWindowShown is false. Turning the window on sends nothing until the next event is
     * logged.
     */
    public void setFloatWindowShown(boolean shown) {
        if (!shown) {
            sendFloatDisplay("");
        }
        this.floatWindowShown = shown;
    }

    /**
     * Guarded by initialized because versionEvents and executor exist only after start(). The
     * queued task removes only the first pair that equalsObj matches.
     */
    public synchronized void removeVersionEvent(VersionEvent event) {
        if (event == null) {
            return;
        }

        if (!initialized) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Iterator<VersionEvent> iterator = versionEvents.iterator();
                while (iterator.hasNext()) {
                    VersionEvent ve = iterator.next();
                    if (event.equalsObj(ve)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Removes every active pair whose version equals the given one. The task is queued behind any
     * earlier executor tasks.
     */
    public synchronized void removeVersionEvents(String version) {
        if (version == null) {
            return;
        }

        if (!initialized) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Iterator<VersionEvent> iterator = versionEvents.iterator();
                while (iterator.hasNext()) {
                    VersionEvent event = iterator.next();
                    if (version.equals(event.version)) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    // 加载事件，最新的版本所有事件都会激活
    public void loadActiveEvents(ResultCallback callback) {
        // The callback is held weakly so the queued task does not keep the caller alive; if it has
        // been collected, no result is delivered.
        WeakReference<ResultCallback> callbackRef = new WeakReference<>(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (versionRecords != null && versionRecords.size() > 0) {
                    // Sorts the shared list in place, after which index 0 is the newest version
                    // according to versionComparator.
                    Collections.sort(versionRecords, versionComparator);
                    VersionRecord newestRecord = versionRecords.get(0);
                    if (newestRecord.eventList != null) {
                        newestRecord.activeEvents(true);
                        // addActiveEvents queues further tasks behind this one, so onResult below
                        // fires before those pairs reach versionEvents.
                        DebugRecordManager.getInstance().addActiveEvents(newestRecord.eventList);
                    }
                }

                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onResult(true);
                }
            }
        });
    }

    /**
     * The add is queued, and the task skips the event when an equalsObj match is already active.
     */
    public synchronized void addActiveEvent(VersionEvent event) {
        if (event == null) {
            return;
        }

        if (!initialized) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (VersionEvent ve : versionEvents) {
                    if (ve.equalsObj(event)) {
                        return;
                    }
                }
                versionEvents.add(event);
            }
        });
    }

    /**
     * Each element goes through addActiveEvent from inside this task, so every add becomes its own
     * later task with the same duplicate check.
     */
    public synchronized void addActiveEvents(List<VersionEvent> events) {
        if (events == null) {
            return;
        }

        if (!initialized) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (VersionEvent event : events) {
                    addActiveEvent(event);
                }
            }
        });
    }

    /**
     * eventRecords is null until start(), so this does nothing before then. After clearing, the
     * empty log is written out and the float display is blanked.
     */
    public void clearEventRecords() {
        if (eventRecords == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                eventRecords.clear();
                flushRecords();
                sendFloatDisplay("");
            }
        });
    }

    // 写缓存到磁盘
    public void flushRecords() {
        // executor is null before start(), so a flush requested earlier is dropped. Both writes
        // run after any tasks already queued, and their results are logged under tag "b".
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Log.e("b", "run: flush version record --> " + writeVersionRecords(DebugRecordManager.this));
                    Log.e("b", "run: flush event record --> " + writeEventRecords(DebugRecordManager.this));
                }
            });
        }
    }

    /**
     * Delivers a reversed copy on the executor thread, so the caller can keep it while later
     * events are appended to the live log.
     */
    public void getEventRecords(ResultCallback<List<EventRecord>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<EventRecord> records;
                if (eventRecords != null) {
                    records = new ArrayList<>(eventRecords);
                    // 倒序，最新的在前面
                    Collections.reverse(records);
                } else {
                    // Before start(), the caller gets an empty list rather than null.
                    records = new ArrayList<>(1);
                }
                if (callback != null) {
                    callback.onResult(records);
                }
            }
        });
    }

    /**
     * Hands over the live list, sorted in place, or null before start(). Changes made through the
     * returned list change the stored records.
     */
    public void getSortedVersions(ResultCallback<List<VersionRecord>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (versionRecords != null) {
                    Collections.sort(versionRecords, versionComparator);
                }
                if (callback != null) {
                    callback.onResult(versionRecords);
                }
            }
        });
    }

    public void searchVersionEvents(String keyword, ResultCallback<List<VersionRecord>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null list or an empty keyword returns the live list as it stands, unsorted.
                if (versionRecords == null || TextUtils.isEmpty(keyword)) {
                    if (callback != null) {
                        callback.onResult(versionRecords);
                    }
                    return;
                }

                // Builds new records holding only the events whose name contains the keyword,
                // case-sensitively, so "share" keeps "home_share" but not "Share_tap". Versions
                // with no match are left out.
                ArrayList<VersionRecord> list = new ArrayList<>();
                for (VersionRecord versionRecord : versionRecords) {
                    if (versionRecord.eventList == null) {
                        continue;
                    }
                    VersionRecord newRecord = null;
                    for (VersionEvent versionEvent : versionRecord.eventList) {
                        if (TextUtils.isEmpty(versionEvent.event)) {
                            continue;
                        }
                        if (versionEvent.event.contains(keyword)) {
                            if (newRecord == null) {
                                newRecord = new VersionRecord();
                                newRecord.version = versionRecord.version;
                                list.add(newRecord);
                            }
                            newRecord.addEvent(versionEvent);
                        }
                    }
                }
                Collections.sort(list, versionComparator);
                if (callback != null) {
                    callback.onResult(list);
                }
            }
        });
    }

    public void getVersionRecords(List<String> versions, ResultCallback<List<VersionRecord>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Without a version filter, the live list comes back unsorted.
                if (versionRecords == null || versions == null || versions.size() == 0) {
                    if (callback != null) {
                        callback.onResult(versionRecords);
                    }
                    return;
                }

                ArrayList<VersionRecord> list = new ArrayList<>();
                // Collects the stored records themselves in request order, then sorts them. A
                // version listed twice yields its record twice, and empty strings match nothing.
                for (String v : versions) {
                    for (VersionRecord versionRecord : versionRecords) {
                        if (TextUtils.isEmpty(v)) {
                            continue;
                        }
                        if (v.equals(versionRecord.version)) {
                            list.add(versionRecord);
                        }
                    }
                }
                Collections.sort(list, versionComparator);
                if (callback != null) {
                    callback.onResult(list);
                }
            }
        });
    }

    /**
     * Only calls activeEvents(false) on each record; the pairs in versionEvents are left in place.
     */
    public void deactivateAllEvents(ResultCallback callback) {
        WeakReference<ResultCallback> callbackRef = new WeakReference<>(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (versionRecords != null) {
                    for (VersionRecord versionRecord : versionRecords) {
                        versionRecord.activeEvents(false);
                    }
                }
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onResult(true);
                }
            }
        });
    }

    /**
     * Idempotent and synchronized. Both files are read on the calling thread before the executor
     * exists.
     */
    public synchronized void start() {
        if (initialized) {
            return;
        }

        versionRecords = readVersionRecords();
        eventRecords = readEventRecords();

        recentEvents = new LinkedHashMap<>();
        versionEvents = new LinkedList<>();
        executor = Executors.newFixedThreadPool(1);

        // Assigned last because initialized is volatile: a thread that reads true also sees the
        // lists and executor assigned above.
        initialized = true;
    }

    public boolean isRecordingEnabled() {
        return this.recordingEnabled;
    }

    /**
     * Requires both start() and recording to be switched on. An empty version or event is dropped
     * before anything is queued.
     */
    private void queueEventRecord(String event, String version) {
        if (!initialized || !recordingEnabled) {
            return;
        }

        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(event)) {
            return;
        }

        // checkAndMarkSeen runs only for inactive pairs because of short-circuiting, so active
        // pairs are never marked. An inactive "open" is logged the first time and skipped on every
        // later call.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 激活的事件每次都记录，其他事件只记录第一次
                if (!containsVersionEvent(DebugRecordManager.this, version, event)
                        && checkAndMarkSeen(DebugRecordManager.this, event)) {
                    return;
                }

                EventRecord queueItem = new EventRecord();
                queueItem.event = event;
                queueItem.version = version;
                queueItem.recordTime = System.currentTimeMillis();
                eventRecords.add(queueItem);

                sendFloatDisplay(event);

                // lastFlushTime is shared with queueVersionRecord, so whichever record crosses the
                // 10 s mark triggers one flush of both files.
                if (shouldFlush(DebugRecordManager.this)) {
                    flushRecords();
                }

                Log.e("b", "run: event record --> " + event + " " + version);
            }
        });
    }

    /**
     * Checks only initialized, not recordingEnabled, so the per-version name lists keep growing
     * while the event log is switched off.
     */
    private void queueVersionRecord(String event, String version) {
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(event)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor, so this lookup and append cannot interleave with the sorts
                // done by other tasks.
                VersionRecord record = findOrCreateVersion(DebugRecordManager.this, version);
                record.addEvent(event);
                if (shouldFlush(DebugRecordManager.this)) {
                    flushRecords();
                }

                Log.e("b", "run: version record --> " + event + " " + version);
            }
        });
    }

    /**
     * Broadcasts the name as extra "display" with action "action_float_service_op", which
     * FloatViewService turns into a display update; an empty string blanks the display.
     */
    private void sendFloatDisplay(String event) {
        if (!floatWindowShown || AppContext.context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("action_float_service_op");
        intent.putExtra("display", event);
        AppContext.context.sendBroadcast(intent);
    }

}
