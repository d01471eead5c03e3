/*
 * Hands out one shared MMKV-backed store and creates SharedPreferences-compatible stores per name.
 * On their first request, existing system preferences under that name are copied into MMKV and
 * then cleared. When MMKV cannot start, the system SharedPreferences are returned instead.
 */
package com.prilaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilaren.common.AppContext;
import com.tencent.mmkv.MMKV;

public class MmkvPreferences {
    private final MMKV mmkv;
    /**
     * Set once from MMKV.initialize; a null value after construction means startup failed.
     */
    public static volatile String mmkvRootDir;
    private static MmkvPreferences instance;

    private MmkvPreferences(Context applicationContext) {
        // 第一次初始化
        if (mmkvRootDir == null){
            mmkvRootDir = MMKV.initialize(applicationContext);
        }
        if (mmkvRootDir == null) {
            // MMKV初始化失败
            this.mmkv = null;
        } else {
            this.mmkv = MMKV.defaultMMKV();
        }
    }

    /**
     * Builds the instance lazily, with a second null check under the class lock so that racing
     * threads create only one.
     */
    public static MmkvPreferences getInstance() {
        Context applicationContext = AppContext.context;
        if (instance == null) {
            synchronized(MmkvPreferences.class) {
                if (instance == null) {
                    instance = new MmkvPreferences(applicationContext);
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPreferences(String name, int mode) {
        Context context = AppContext.context;
        if (mmkv == null) {
            // MMKV初始化失败，fallback到系统SharedPreferences
            return context.getSharedPreferences(name, mode);
        }
        SharedPreferences migrateFrom = null;
        // Each name maps to its own MMKV store, prefixed so it stays apart from the default one.
        MMKV pref = MMKV.mmkvWithID("SharedPreferences_Migrated_" + name, mode);
        if (context != null) {
            migrateFrom = context.getSharedPreferences(name, mode);
        }
        if (migrateFrom != null) {
            pref.importFromSharedPreferences(migrateFrom);
            // Clearing after import means later calls find nothing left to copy, so values written
            // to MMKV are not overwritten by old ones.
            migrateFrom.edit().clear().apply();
        }
        return pref;
    }
}
