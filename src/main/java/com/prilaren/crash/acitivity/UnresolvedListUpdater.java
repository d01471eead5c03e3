/*
 * Shows the result in the unresolved adapter only if the unresolved tab is still selected and the
 * list is non-null. A result arriving after a tab switch is dropped.
 */
package com.prilaren.crash.acitivity;

import java.util.List;

class UnresolvedListUpdater implements Runnable {
    final UnresolvedLoader owner;
    final List crashLogs;

    UnresolvedListUpdater(UnresolvedLoader loader, List list) {
        this.owner = loader;
        this.crashLogs = list;
    }

    @Override
    public void run() {
        if (owner.activity.unresolvedTab.isSelected() && crashLogs != null) {
            owner.activity.unresolvedAdapter.setData(crashLogs);
            owner.activity.recyclerView.setAdapter(owner.activity.unresolvedAdapter);
        }
    }
}
