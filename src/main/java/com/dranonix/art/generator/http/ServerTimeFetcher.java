/*
 * Fetches /token/synctime from the API base URL with a plain GET and passes the raw body string on
 * with SUCCESS_RESULT. A failure passes null with the error status, and a null listener is
 * ignored.
 */
package com.dranonix.art.generator.http;

public class ServerTimeFetcher {
    public static void fetchServerTime(ResponseListener<String> listener) {
        String requestUrl = DreamRequestManager.baseUrl() + "/token/synctime";

        HttpRequests.get(requestUrl, new HttpRequests.ResultCallback<String>() {
            @Override
            public void onSuccess(final String data) {
                if (listener != null) {
                    listener.onResult(data, MtResponse.SUCCESS_RESULT);
                }
            }

            @Override
            public void onError(MtResponse error) {
                if (listener != null) {
                    listener.onResult(null, error);
                }
            }
        });
    }
}
