package com.prilaren.feedback.message;

/**
 * Keeps the app key that AppInitializer passes at start-up.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    private String appKey;

    public static MessageManager getInstance() {
        return instance;
    }

    public void init(String appKey) {
        this.appKey = appKey;
    }
}
