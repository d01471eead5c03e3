package com.prilaren.cdn;

import android.util.Log;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Picks the CDN server for an environment name, holds the User-Agent sent to it, and logs failed
 * requests on its own thread (QueueConsumer) so callers never wait on the report.
 */
class RequestWorker {
    interface Callback {
    }

    volatile boolean stopped;
    final Object lock = new Object();
    final LinkedBlockingQueue<ErrorRecord> queue = new LinkedBlockingQueue<>();
    private final String userAgent = UUID.randomUUID().toString().replace("-", "") + " Xiaochaihu/1.0.20201228";
    private Callback callback;

    RequestWorker() {
        Thread thread = new Thread(new QueueConsumer(this), "CdnErrorReporter");
        thread.setDaemon(true);
        thread.start();
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    ServerConfig resolveServer(String env) {
        return ServerConfig.ALIYUN.name.equals(env) ? ServerConfig.ALIYUN : ServerConfig.DEFAULT;
    }

    String getUserAgent() {
        return userAgent;
    }

    boolean isStopped() {
        return stopped;
    }

    void reportError(IOException error, int code, String url) {
        queue.offer(new ErrorRecord(error, code, url));
    }

    void handleError(IOException error, int code, String url) {
        Log.e("CdnManager", "request failed, code " + code + ": " + url, error);
    }
}
