/*
 * Completes GET requests started by HttpRequests. Network failures and HTTP error codes are
 * reported to CdnManager, then the body is converted to the type held in resultType and passed to
 * onSuccess. A String type yields the raw body, JSONObject or JSONArray yield the org.json object,
 * and any other type is parsed through JsonUtil. A missing body or any exception during conversion
 * goes to notifyFailure instead.
 */
package com.dranonix.art.generator.http;

import com.fasterxml.jackson.core.type.TypeReference;

import com.prilaren.cdn.CdnManager;
import com.prilaren.utils.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

final class GetResponseCallback implements Callback {
    final String url;
    final HttpRequests.ResultCallback callback;
    final TypeReference resultType;

    GetResponseCallback(String url, HttpRequests.ResultCallback callback, TypeReference resultType) {
        this.url = url;
        this.callback = callback;
        this.resultType = resultType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CdnManager.getInstance().onNetworkError(e, -1, this.url);
        HttpRequests.notifyFailure(e, callback);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx status is reported but not treated as failure. Its body still goes through
        // conversion and onSuccess.
        if (!response.isSuccessful()) {
            CdnManager.getInstance().onNetworkError(null, response.code(), this.url);
        }

        ResponseBody body = response.body();
        if (body == null) {
            HttpRequests.notifyFailure(new NullPointerException("Response body is Null"), callback);
        } else {
            try {
                String str = body.string();

                Object value;
                // == works because Class objects are unique. A parameterised type is never equal
                // to a Class, so it falls through to JsonUtil.
                if (resultType.getType() == String.class) {
                    value = str;
                } else if (resultType.getType() == JSONObject.class) {
                    value = new JSONObject(str);
                } else if (resultType.getType() == JSONArray.class) {
                    value = new JSONArray(str);
                } else {
                    value = JsonUtil.fromJsonWithTypeRef(str, resultType);
                }

                callback.onSuccess(value);
            } catch (Exception e) {
                HttpRequests.notifyFailure(e, callback);
            }
        }

    }
}
