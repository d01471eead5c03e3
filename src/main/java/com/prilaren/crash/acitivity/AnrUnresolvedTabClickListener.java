/*
 * Switches to the ANR-unresolved tab. A click on the already selected tab does nothing. Otherwise
 * every tab is cleared, this one is selected and recolored, and logs are queried with both flags
 * false.
 */
package com.prilaren.crash.acitivity;

import android.view.View;

import com.prilaren.crashlog.CrashLogManager;

class AnrUnresolvedTabClickListener implements View.OnClickListener {
    final CrashBrowseActivity activity;

    AnrUnresolvedTabClickListener(final CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.isSelected()) {
            return;
        }

        CrashBrowseActivity.deselectTabs(activity);
        view.setSelected(true);
        activity.updateTabColors();

        CrashLogManager.getInstance().queryLogs(new AnrUnresolvedLoader(activity), false, false);
    }
}
