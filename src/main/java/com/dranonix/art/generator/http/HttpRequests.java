package com.dranonix.art.generator.http;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.utils.download.OkHttpProvider;
import com.prilaren.cdn.CdnManager;

import okhttp3.Request;

/**
 * GET helper whose results arrive on OkHttp's callback thread, never on the caller's thread.
 */
public class HttpRequests {

    public static void get(String url, final ResultCallback<String> requestCallback) {
        // Anonymous subclass with String as type argument. GetResponseCallback compares
        // resultType.getType() against String.class to decide how to convert the body.
        final TypeReference<String> resultType = new TypeReference<String>() {
        };

        try {
            OkHttpProvider.getInstance().getClient()
                    .newCall(new Request.Builder()
                            .url(url)
                            .get()
                            .addHeader("User-Agent", CdnManager.getInstance().getUserAgent())
                            .addHeader("GX-OS", "2")
                            .build())
                    .enqueue(new GetResponseCallback(url, requestCallback, resultType));
        } catch (Exception ex) {
            // Errors raised while building or enqueuing the request, such as an invalid URL, reach
            // the callback's onError instead of the caller.
            notifyFailure(ex, requestCallback);
        }
    }

    public interface ResultCallback<T> {
        /**
         * This method would be called asynchronously and in a IO thread, so never do GUI
         * operations.
         */
        void onSuccess(T result);

        void onError(final MtResponse error);
    }

    /**
     * Every failure reports the same ERROR_CALLBACK_RESULT, so the cause is not passed on. A null
     * callback drops the failure.
     */
    static <T> void notifyFailure(final Exception ex, final ResultCallback<T> callback) {
        if (callback != null) {
            callback.onError(MtResponse.ERROR_CALLBACK_RESULT);
        }
    }


}
