/*
 * Worker loop for a RequestWorker. It blocks on the owner's queue for ErrorRecords and passes each
 * one to handleError until the stopped flag is set. A record taken after stop has been set is
 * dropped instead of handled.
 */
package com.prilaren.cdn;

import android.util.Log;

class QueueConsumer implements Runnable {

    final RequestWorker owner;

    QueueConsumer(RequestWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (!this.owner.stopped) {

            ErrorRecord record = null;
            try {
                synchronized (owner.lock) {
                    // 同步的是锁
                    record = owner.queue.take();
                }
            } catch (InterruptedException e) {
                // After an interrupt, record stays null and the loop checks stopped again.
                e.printStackTrace();
            }

            if (owner.stopped) {
                break;
            }

            if (record != null) {
                owner.handleError(record.exception, record.code, record.url);
            }
        }
        Log.e("com.prilaren.e.g", "thread Stop...");
    }
}
