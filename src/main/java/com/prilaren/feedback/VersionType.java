package com.prilaren.feedback;

/**
 * Which store build this is; the app is the Google Play build.
 */
public enum VersionType implements FeedbackCallback {
    VERSION_GP
}
