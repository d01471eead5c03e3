package com.prilaren.feedback;

/**
 * Start-up holder of the feedback setting that AppInitializer passes on.
 */
public class FeedbackManager {
    public static FeedbackCallback callback;

    private static final FeedbackManager instance = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return instance;
    }
}
