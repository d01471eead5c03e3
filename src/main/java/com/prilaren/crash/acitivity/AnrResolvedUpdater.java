/*
 * Shows the result in the resolved adapter only if the ANR-resolved tab is still selected and the
 * list is non-null. A result arriving after a tab switch is dropped.
 */
package com.prilaren.crash.acitivity;

import java.util.List;

class AnrResolvedUpdater implements Runnable {
    final AnrResolvedLoader owner;
    final List crashLogs;

    AnrResolvedUpdater(AnrResolvedLoader loader, List list) {
        this.owner = loader;
        this.crashLogs = list;
    }

    @Override
    public void run() {
        if (owner.activity.anrResolvedTab.isSelected() && crashLogs != null) {
            owner.activity.resolvedAdapter.setData(crashLogs);
            owner.activity.recyclerView.setAdapter(owner.activity.resolvedAdapter);
        }
    }
}
