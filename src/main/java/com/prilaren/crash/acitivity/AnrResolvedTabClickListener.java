/*
 * Switches to the ANR-resolved tab. A click on the already selected tab does nothing. Otherwise
 * every tab is cleared, this one is selected and recolored, and its logs are queried.
 */
package com.prilaren.crash.acitivity;

import android.view.View;

class AnrResolvedTabClickListener implements View.OnClickListener {
    final CrashBrowseActivity activity;

    AnrResolvedTabClickListener(final CrashBrowseActivity activity) {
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

        CrashBrowseActivity.loadAnrResolvedCrashes(activity);
    }
}
