package com.dranonix.art.generator.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current queue screen's task; a new queue screen starts a new session.
 * (Nothing in this version stores values in it yet.)
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private final Map<String, Object> values = new HashMap<>();

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void clear() {
        values.clear();
    }
}
