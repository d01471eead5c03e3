/*
 * Gates debug recording behind one static flag. setEnabled(true) starts the DebugRecordManager
 * singleton, and each record method forwards to it only while the flag is on. Turning the flag off
 * stops forwarding but leaves the manager running.
 */
package com.prilaren.analytics.debug;

public class DebugEventLogger {

    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (enabled) {
            DebugRecordManager.getInstance().start();
        }
    }

    /**
     * The parameter order matches DebugRecordManager.addVersionEvent, which joins prefix and event
     * with an underscore.
     */
    public static void recordEventWithVersion(String prefix, String event, String version) {
        if (!enabled) {
            return;
        }

        DebugRecordManager.getInstance().addVersionEvent(prefix, event, version);
    }

    public static void recordOldEvent(String event) {
        if (!enabled) {
            return;
        }

        DebugRecordManager.getInstance().addOldVersionEvent(event);
    }

    public static void recordVersionEvent(String event, String version) {
        if (!enabled) {
            return;
        }

        DebugRecordManager.getInstance().addEventForVersion(event, version);
    }

}
