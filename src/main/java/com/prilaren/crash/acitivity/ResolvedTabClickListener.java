/*
 * Switches to the resolved tab. A click on the already selected tab does nothing. Otherwise every
 * tab is cleared, this one is selected and recolored, and logs are queried with both flags true.
 */
package com.prilaren.crash.acitivity;

import android.view.View;

import com.prilaren.crashlog.CrashLogManager;

class ResolvedTabClickListener implements View.OnClickListener {
    final CrashBrowseActivity activity;

    ResolvedTabClickListener(final CrashBrowseActivity activity) {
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

        CrashLogManager.getInstance().queryLogs(new ResolvedLoader(activity), true, true);
    }
}
