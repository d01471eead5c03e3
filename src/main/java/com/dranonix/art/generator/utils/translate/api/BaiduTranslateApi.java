/*
 * Sends one text to the Baidu translation HTTP API with a signed GET request and reports the first
 * translated string, or null, through the callback. The parameters are collected in a map, signed
 * with an MD5 of app id, query, salt and key, URL-encoded into the query string, and sent
 * asynchronously by a fresh OkHttp client.
 */
package com.dranonix.art.generator.utils.translate.api;

import android.util.Log;

import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.http.MultipartPoster;
import com.dranonix.art.generator.http.response.TransResponse;
import com.prilaren.utils.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaiduTranslateApi {


    public static void translateByBaidu(String query, String from, String to, ResultCallback<String> callback) {
        // The system property artgen.translate.base points the API at another host, e.g. the
        // stand-in server in stubs/standin.
        String url = System.getProperty("artgen.translate.base", "http://api.fanyi.baidu.com") + "/api/trans/vip/translate";
        String appId = "YOUR_BAIDU_APP_ID";
        String securityKey = "YOUR_BAIDU_SECURITY_KEY";
        HashMap<String, String> params = new HashMap<>();
        params.put("q", query);// 要翻译的字符串
        params.put("from", from);// 要翻译的字符串的语言
        params.put("to", to);// 要翻译到的语言

        params.put("appid", appId);
        // 用当前时间戳作为盐值
        String salt = String.valueOf(System.currentTimeMillis());
        params.put("salt", salt);
        // Signs the raw, unencoded query; encoding is applied only when the URL is built.
        String sign = Md5Util.md5(appId + query + salt + securityKey);
        params.put("sign", sign);
        MultipartPoster.getInstance();
        Callback httpCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TransApi", "onFailure: ", e);
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    // Any exception while reading or parsing, including an empty trans_result
                    // list, ends in the catch and the callback gets null.
                    if (response.body()!=null){
                        result = response.body().string();
                    }
                    TransResponse transResponse = JsonUtil.fromJson(result, TransResponse.class);
                    // Only the first segment's dst is returned; further segments are ignored.
                    callback.onResult(transResponse.transResult.get(0).dst);
                } catch (Exception e) {
                    Log.e("TransApi", "onResponse: ",e );
                    callback.onResult(null);
                }
            }
        };
        // 拼接带查询参数的请求地址
        StringBuilder builder = new StringBuilder(url + "?");
        // HashMap iteration order is unspecified, so the parameter order in the URL can vary; each
        // value is percent-encoded as UTF-8.
        for (String key : params.keySet()) {
            try {
                builder.append("&");
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode(params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Request request = new Request.Builder().url(builder.toString()).build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        long timeout = 5000;
        // A new client with 5000 ms connect, read and write timeouts is built for each call;
        // enqueue runs the callback on an OkHttp background thread, not the main thread.
        clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(httpCallback);

    }
}
