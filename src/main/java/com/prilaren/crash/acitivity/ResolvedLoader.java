/*
 * Receives the resolved query result, casts it to a List and posts a ResolvedListUpdater so the
 * views change on the UI thread.
 */
package com.prilaren.crash.acitivity;

import com.prilaren.crashlog.CrashLogCallback;

import java.util.List;

class ResolvedLoader implements CrashLogCallback {
    final CrashBrowseActivity activity;

    ResolvedLoader(final CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        List list = (List) obj;
        activity.runOnUiThread(new ResolvedListUpdater(this, list));
    }
}
