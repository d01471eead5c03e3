/*
 * Singleton that posts one form field as a multipart/form-data request to baseUrl plus endpoint on
 * the shared OkHttp client. The request carries X-Auth-Token and X-OS headers, and the
 * asynchronous result goes to the given Callback.
 */
package com.dranonix.art.generator.http;

import com.dranonix.art.generator.utils.download.OkHttpProvider;

import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MultipartPoster {
    private OkHttpClient httpClient = OkHttpProvider.getInstance().getClient();

    private MultipartPoster() {
    }

    public static MultipartPoster getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static MultipartPoster instance = new MultipartPoster();
    }

    public void postMultipart(String baseUrl, String endpoint, String paramName,
                              String paramValue, String token, Callback callback) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(paramName, paramValue)
                .build();

        Request request = new Request.Builder()
                .url(baseUrl + endpoint)
                .header("X-Auth-Token", token)
                .header("X-OS", "a")
                .post(requestBody)
                .build();

        // enqueue returns at once, and the callback later runs on an OkHttp worker thread.
        httpClient.newCall(request).enqueue(callback);
    }
}
