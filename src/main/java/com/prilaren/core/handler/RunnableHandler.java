/*
 * Runs each message's obj as a Runnable on the thread of the Looper passed in, and also hands out
 * increasing ids and keeps id-to-callback pairs in a map.
 */
package com.prilaren.core.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RunnableHandler extends Handler {

    private AtomicInteger idCounter = new AtomicInteger(1);
    private final Map<Object, Object> callbacks = new HashMap<>();

    /**
     * Ids start at 1 and come from an AtomicInteger, so callers on different threads still get
     * distinct values.
     */
    public int nextId() {
        return idCounter.getAndIncrement();
    }

    public RunnableHandler(Looper looper) {
        super(looper);
    }

    public void putCallback(Object id, Object callback) {
        this.callbacks.put(id, callback);
    }

    /**
     * msg.obj must be a Runnable; any other object fails the cast with ClassCastException, and a
     * null obj fails with NullPointerException.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ((Runnable) msg.obj).run();
    }
}
