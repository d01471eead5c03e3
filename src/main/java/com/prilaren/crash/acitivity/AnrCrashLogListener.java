/*
 * Handles item events from the adapter shared by the unresolved and ANR-unresolved tabs. A state
 * change reloads whichever of those two tabs is selected and then syncs logs. A click shows the
 * log in the activity's single detail dialog, which is created on first use.
 */
package com.prilaren.crash.acitivity;

import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crashlog.CrashLogManager;
import com.prilaren.crashlog.adapter.CrashLogAdapter;

class AnrCrashLogListener implements CrashLogAdapter.ItemListener {
    final CrashBrowseActivity activity;

    AnrCrashLogListener(final CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int position, CrashLog crashLog) {
        if (activity.unresolvedTab.isSelected()) {
            CrashBrowseActivity.loadUnresolvedCrashes(activity);
        } else if (activity.anrUnresolvedTab.isSelected()) {
            CrashLogManager.getInstance().queryLogs(new AnrUnresolvedLoader(activity), false, false);
        }

        CrashLogManager.getInstance().syncLogs();
    }

    @Override
    public void onItemClick(int position, CrashLog crashLog) {
        if (activity.detailDialog == null) {
            activity.detailDialog = new CrashLogDialog(activity);
        }
        activity.detailDialog.setCrashLog(crashLog);
        activity.detailDialog.show();
    }
}
