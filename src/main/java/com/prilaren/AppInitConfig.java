/*
 * Immutable bundle of settings for AppInitializer.initialize. The constructor stores every
 * argument unchanged, including nulls.
 */
package com.prilaren;

import com.prilaren.feedback.FeedbackCallback;

public final class AppInitConfig {

    public AppInitConfig(
            String appName,
            String appVersion,
            String channel,
            String userId,
            boolean debugMode,
            boolean logEnabled,
            boolean crashReportEnabled,
            String buildType,
            String appKey,
            String serverUrl,
            String secretKey,
            FeedbackCallback feedbackCallback) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userId = userId;
        this.debugMode = debugMode;
        this.logEnabled = logEnabled;
        this.crashReportEnabled = crashReportEnabled;
        this.buildType = buildType;
        this.appKey = appKey;
        this.serverUrl = serverUrl;
        this.secretKey = secretKey;
        this.feedbackCallback = feedbackCallback;
    }

    /**
     * These fields are package-private so AppInitializer reads them directly. Name, version,
     * channel, user id, build type and the log, crash-report and debug switches go to AdManager.
     * appKey, serverUrl and secretKey go to CdnManager, appKey also goes to MessageManager, and
     * feedbackCallback goes to FeedbackManager.
     */
    final String appName;
    final String appVersion;
    final String channel;
    final String userId;
    final boolean debugMode;
    final boolean logEnabled;
    final boolean crashReportEnabled;
    final String buildType;
    final String appKey;
    final String serverUrl;
    final String secretKey;
    final FeedbackCallback feedbackCallback;
}
