/*
 * Runs on the thread started by CdnManager.init. It loads cached version tables for each named
 * group, then reports success to the LocalLoadListener without data.
 */
package com.prilaren.cdn;

import android.text.TextUtils;

class ConfigLoadTask implements Runnable {
    final LocalLoadListener callback;
    final CdnManager owner;


    ConfigLoadTask(CdnManager cdnManager, LocalLoadListener callback) {
        this.owner = cdnManager;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(owner.selfName)) {
            owner.selfConfig = owner.loadLocalConfig("saved_self_v.json");
        }
        if (!TextUtils.isEmpty(owner.otherName)) {
            owner.otherConfig = owner.loadLocalConfig("saved_other_v.json");
        }

        if (callback != null) {
            callback.onLocalLoaded(true, null);
        }
    }
}
