/*
 * Thin wrapper over one private SharedPreferences file: getters return the stored value or the
 * given default, and each put opens its own editor and applies it.
 */
package com.dranonix.art.generator.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranonix.art.generator.App;

public class SpStore {

    private SharedPreferences prefs;

    /**
     * App.appContext must already be set when the first store is built, or this call fails.
     */
    SpStore(String spName) {
        //获取SharedPreferences实例
        prefs = App.appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);

    }

    /**
     * Reading a key stored under a different type throws ClassCastException, as SharedPreferences
     * does.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }


    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }


    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean2(String key, boolean defValue) {
        // apply() updates memory at once and writes to disk in the background, so a failed write
        // is not reported to the caller.
        prefs.edit().putBoolean(key, defValue).apply();
    }

    /**
     * A null Integer fails when unboxed for putInt.
     */
    public void putInt2(String key, Integer value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong2(String key, long defValue) {
        prefs.edit().putLong(key, defValue).apply();
    }


    public void putString2(String key, String defValue) {
        prefs.edit().putString(key, defValue).apply();
    }

    // The same writers under the names most callers use.
    public void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public void putInt(String key, int value) {
        putInt2(key, value);
    }

    public void putLong(String key, long value) {
        putLong2(key, value);
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }

}
