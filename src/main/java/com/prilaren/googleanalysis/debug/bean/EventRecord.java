package com.prilaren.googleanalysis.debug.bean;

/**
 * One recorded event, kept by DebugRecordManager in debug_event_record.json.
 */
public class EventRecord {

    public String event;
    public String version;
    /**
     * Milliseconds since the epoch.
     */
    public long recordTime;

}
