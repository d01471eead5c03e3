/*
 * Handles item events from the adapter shared by the resolved and ANR-resolved tabs. A state
 * change reloads whichever of those two tabs is selected and then syncs logs. A click shows the
 * log in the activity's single detail dialog, which is created on first use.
 */
package com.prilaren.crash.acitivity;

import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crashlog.CrashLogManager;
import com.prilaren.crashlog.adapter.CrashLogAdapter;

class ResolvedCrashLogListener implements CrashLogAdapter.ItemListener {
    final CrashBrowseActivity activity;

    ResolvedCrashLogListener(final CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int position, CrashLog crashLog) {
        if (activity.resolvedTab.isSelected()) {
            CrashLogManager.getInstance().queryLogs(new ResolvedLoader(activity), true, true);
        } else if (activity.anrResolvedTab.isSelected()) {
            CrashBrowseActivity.loadAnrResolvedCrashes(activity);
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
