package com.common.app.config;

import com.dranonix.art.generator.utils.prefs.SpManager;

/**
 * App-wide switches kept in the preferences.
 */
public class AppConfig {

    /** The rate-us tease is no longer offered once the user has sent it (RateUsTeaseActivity). */
    public static boolean isRateUsHidden() {
        return SpManager.getInstance().getDefaultSp().getBoolean("HIDE_RATE_US_TEASE_ENTER", false);
    }
}
