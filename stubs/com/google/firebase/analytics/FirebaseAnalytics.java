// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which can't be had
// here: events are checked as Firebase checks them (name of letters, digits and underscores,
// starting with a letter, at most 40 characters) and written to the log instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static volatile FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (sInstance == null) {
                    sInstance = new FirebaseAnalytics();
                }
            }
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || name.length() > 40 || !name.matches("[A-Za-z][A-Za-z0-9_]*")) {
            Log.w(TAG, "Name is invalid, event not logged: " + name);
            return;
        }
        Log.i(TAG, "Logging event: " + name + (params != null ? " " + params : ""));
    }
}
