/*
 * Looper thread whose handler runs any Runnable carried in a message's obj. Until run has created
 * the handler, the WhenReady methods store wrapper tasks in pending, and run replays them in order
 * under the same lock before looping. postReplacing, postReplacingMessage and sendMessage use the
 * handler directly, so they need the thread to be running. quit asks the looper to finish due work
 * and stop, after which run clears the handler.
 */
package com.dranonix.art.generator.render;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkerThread extends Thread {

    private volatile Handler handler;
    // Tasks queued before the looper of this thread is ready.
    private final List<Runnable> pending = new ArrayList();

    public WorkerThread(final String name) {
        super(name);
    }

    public void postWhenReady(final Runnable callback) {
        PostCallbackTask task = new PostCallbackTask(this, callback);
        synchronized(pending) {
            // Sharing the lock with run's flush means a task added while the handler is still null
            // is replayed by that flush rather than missed.
            if (handler != null) {
                task.run();
            } else {
                pending.add(task);
            }
        }
    }
    
    public void cancelMessages(int id) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(id);
        }
    }

    public void postMessageWhenReady(final int id, final Runnable callback) {
        MessagePostTask task = new MessagePostTask(this, id, callback);
        synchronized(pending) {
            if (handler != null) {
                task.run();
            } else {
                pending.add(task);
            }
        }
    }

    public void postReplacing(final Runnable callback) {
        // A null token removes every pending message and callback on this handler, whatever its
        // id, before this one is sent with id 0.
        handler.removeCallbacksAndMessages(null);
        Message message = handler.obtainMessage(0);
        message.obj = callback;
        handler.sendMessage(message);
    }

    public void postReplacingMessage(final int id, final Runnable callback) {
        handler.removeMessages(id);
        Message message = handler.obtainMessage(id);
        message.obj = callback;
        handler.sendMessage(message);
    }

    public void sendMessage(int id, final Runnable callback) {
        Message message = handler.obtainMessage(id);
        message.obj = callback;
        handler.sendMessage(message);
    }

    public void postIdMessageWhenReady(final int id, final Runnable callback) {
        PostMessageTask task = new PostMessageTask(this, id, callback);
        synchronized(pending) {
            if (handler != null) {
                task.run();
            } else {
                pending.add(task);
            }
        }
    }

    public void quit() {
        Handler handler = this.handler;
        if (handler != null) {
            // quitSafely lets messages already due run, then Looper.loop returns and run
            // continues.
            handler.getLooper().quitSafely();
        }
    }

    public void run() {
        super.run();
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object object = msg.obj;
                if (object instanceof Runnable) {
                    ((Runnable)object).run();
                }

            }
        };
        // Each stored wrapper now calls the handler, putting its message on this thread's own
        // queue; those messages run once Looper.loop starts below.
        synchronized(pending) {
            Iterator iterator = pending.iterator();

            while(iterator.hasNext()) {
                Runnable task = (Runnable)iterator.next();
                task.run();
                iterator.remove();
            }
        }
        Looper.loop();
        handler = null;
    }
}
