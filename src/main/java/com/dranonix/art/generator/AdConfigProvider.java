/*
 * Builds the startup configuration that App.onCreate passes to AppInitializer, from fixed strings
 * and flags plus a feedback version type set once to VERSION_GP in a static initializer.
 */
package com.dranonix.art.generator;

import com.prilaren.AppInitConfig;
import com.prilaren.feedback.VersionType;

public final class AdConfigProvider {
    private static final VersionType feedbackType;
    static {
        feedbackType = VersionType.VERSION_GP;
    }

    public static AppInitConfig buildAdConfig() {
        final AppInitConfig appInitConfig = new AppInitConfig("YOUR_ADMOB_UNIT_ID_1", "YOUR_ADMOB_UNIT_ID_2", "", "", true, false, false, "YOUR_ADMOB_APP_ID", "YOUR_SERVICE_APP_KEY", "", "wb", AdConfigProvider.feedbackType);
        return appInitConfig;
    }
}
