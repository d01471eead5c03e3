/*
 * Sends GET requests through one shared client with 15 s connect and read timeouts, and reports
 * either the body text or an HttpError with the URL. Answers arrive on OkHttp's worker thread, not
 * the UI thread.
 */
package com.prilaren.feedback.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests whose body text is handed to a Callback on OkHttp's thread.
 */
public class HttpManager {
    /**
     * Created eagerly at class load, so getInstance always returns this one instance.
     */
    private static final HttpManager instance = new HttpManager();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public interface Callback {
        void onSuccess(String text);

        /**
         * Failures carry the requested URL but not the underlying exception or status code.
         */
        void onFailure(HttpError error, String url);
    }

    public static HttpManager getInstance() {
        return instance;
    }

    public void request(final String url, final Callback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(HttpError.NETWORK, url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path out, including the early
                // returns.
                try (Response r = response) {
                    // Any non-2xx status, for example 404 or 500, is reported as HTTP_CODE without
                    // reading the body.
                    if (!r.isSuccessful() || r.body() == null) {
                        callback.onFailure(HttpError.HTTP_CODE, url);
                        return;
                    }
                    String text;
                    try {
                        text = r.body().string();
                    } catch (IOException e) {
                        // A body that fails while being read counts as a network failure, not an
                        // HTTP one.
                        callback.onFailure(HttpError.NETWORK, url);
                        return;
                    }
                    callback.onSuccess(text);
                }
            }
        });
    }
}
