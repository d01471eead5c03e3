package com.prilaren.feedback;

/**
 * What AppInitializer hands to FeedbackManager with the start-up config; the app passes its
 * VersionType here.
 */
public interface FeedbackCallback {
}
