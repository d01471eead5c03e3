/*
 * Sends analytics events to Firebase after making their names safe, and mirrors each one to the
 * debug recorder first. Each public method fetches the FirebaseAnalytics instance from
 * AppContext.context when none is held yet. If that context is still null, the debug record is
 * kept but the Firebase call is skipped. Plain events go to the debug log under the fixed version
 * "old_version", and versioned events go under the version they are given.
 */
package com.prilaren.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prilaren.analytics.debug.DebugEventLogger;
import com.prilaren.common.AppContext;

public class FirebaseEventLogger {

    private static FirebaseAnalytics firebaseAnalytics;

    public static synchronized void initialize(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String event) {
        if (firebaseAnalytics == null) {
            if (AppContext.context != null) {
                initialize(AppContext.context);
            }
        }

        // The name is sanitized before either use, so the debug record and Firebase see the same
        // string.
        String finalEvent = sanitizeName(event);

        DebugEventLogger.recordOldEvent(finalEvent);

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(finalEvent, null);
        }
    }

    public static void logVersionEvent(String event, String version) {
        if (firebaseAnalytics == null) {
            if (AppContext.context != null) {
                initialize(AppContext.context);
            }
        }

        String finalEvent = sanitizeName(event);

        DebugEventLogger.recordVersionEvent(finalEvent, version);

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(finalEvent, null);
        }
    }

    public static void logEventWithParam(String key, String event, String value, String version) {
        if (firebaseAnalytics == null) {
            if (AppContext.context != null) {
                initialize(AppContext.context);
            }
        }

        // Only the value and the event name are sanitized; the parameter key is used as given.
        String finalValue = sanitizeName(value);
        String finalEvent = sanitizeName(event);

        // The debug copy takes the raw event and value, which DebugRecordManager.addVersionEvent
        // joins as event_value when the event is non-empty.
        DebugEventLogger.recordEventWithVersion(event, value, version);

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(key, finalValue);
            firebaseAnalytics.logEvent(finalEvent, bundle);
        }
    }

    /**
     * Trims the string, then turns each space, apostrophe and hyphen into an underscore, so " Tap
     * - Art's " becomes "Tap___Art_s". A null argument throws NullPointerException.
     */
    private static String sanitizeName(String str) {
        return str.trim()
                .replaceAll(" ", "_")
                .replaceAll("'", "_")
                .replaceAll("-", "_");
    }

}
