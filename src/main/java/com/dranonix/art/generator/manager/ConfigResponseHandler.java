/*
 * Bridges an HttpRequests callback to a typed ResultCallback. A response body is parsed with the
 * stored TypeReference and the result is passed on. An empty body, an IOException while parsing,
 * or a request error each give the listener null, so listeners must read null as "no update".
 * Exceptions other than IOException propagate to the caller of onSuccess.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import app.text.StringUtils;

import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.http.HttpRequests;
import com.dranonix.art.generator.http.MtResponse;
import com.prilaren.utils.JsonUtil;

import java.io.IOException;

class ConfigResponseHandler
        implements HttpRequests.ResultCallback {

    final String url;
    /**
     * Raw types: the parsed object reaches the listener unchecked, so responseType and the
     * listener's type must agree.
     */
    final ResultCallback listener;
    final TypeReference responseType;

    ConfigResponseHandler(String url, ResultCallback listener, TypeReference responseType) {
        this.url = url;
        this.listener = listener;
        this.responseType = responseType;
    }

    @Override
    public void onSuccess(Object data) {
        // The body is expected as a String; any other type fails the cast.
        String json = (String) data;
        if (TextUtils.isEmpty(json)) {
            Log.e("ConfigManager", StringUtils.newBuilder(
                    "onResponse: empty, url: ").append(url).toString());
            listener.onResult(null);
            return;
        }
        try {
            Object config = JsonUtil.parseJson(json, responseType);
            listener.onResult(config);
        } catch (Exception e) {
            // 解析方法未声明 IOException，这里只处理它，其余异常照常抛出
            if (!(e instanceof IOException)) {
                throw e;
            }
            // Only the IOException case reaches here: it is logged and the listener gets null.
            Log.e("ConfigManager", "onResponse: ", e);
            listener.onResult(null);
        }
    }

    @Override
    public void onError(MtResponse error) {
        // Only the url is logged; the error object's details are not.
        Log.e("ConfigManager", StringUtils.newBuilder(
                "onFailure: url: ").append(url).toString());
        listener.onResult(null);
    }
}
