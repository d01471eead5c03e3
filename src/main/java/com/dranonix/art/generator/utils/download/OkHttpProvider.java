/*
 * Holds one lazily built OkHttpClient behind a double-checked singleton, and DownloadHelper takes
 * its client from here. The client is created on the first getClient call with 45-second connect,
 * read and write timeouts, and later calls return that same instance.
 */
package com.dranonix.art.generator.utils.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpProvider {

    public static OkHttpProvider instance;
    private OkHttpClient client;

    public static OkHttpProvider getInstance() {
        if (instance == null) {
            synchronized (OkHttpProvider.class) {
                if (instance == null) {
                    instance = new OkHttpProvider();
                }
            }
        }
        return instance;
    }

    private OkHttpProvider() {

    }

    public OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient().newBuilder()
                    .connectTimeout(45, TimeUnit.SECONDS)
                    .readTimeout(45, TimeUnit.SECONDS)
                    .writeTimeout(45, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
