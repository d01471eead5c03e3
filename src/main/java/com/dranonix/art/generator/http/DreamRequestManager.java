/*
 * Sends the app's dream-generation, cancel, pro-card and token calls to the server as multipart
 * POSTs and hands typed results back through DreamCallback. Each public request method builds a
 * request object and calls postRequest, which serialises it to JSON, passes it through Se.e,
 * attaches the stored token via Se.et, and posts it through MultipartPoster. On an INVALID_TOKEN
 * reply, postRequest runs generateToken and stores any new token in ProCardManager, but it still
 * reports a null result, so callers have to retry themselves. generateToken lets one refresh run
 * at a time and queues later callers in pendingTokenCallbacks, who all receive the same outcome.
 * Callbacks run on OkHttp's background threads.
 */
package com.dranonix.art.generator.http;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.http.bean.Token;
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest;
import com.dranonix.art.generator.http.request.CancelDreamRequest;
import com.dranonix.art.generator.http.request.PurchaseProCardRequest;
import com.dranonix.art.generator.http.request.QueryDreamResultRequest;
import com.dranonix.art.generator.http.request.QueryDreamStateRequest;
import com.dranonix.art.generator.http.request.QueryProCardRequest;
import com.dranonix.art.generator.http.request.TokenGenerateRequest;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.http.response.QueryDreamResultResponse;
import com.dranonix.art.generator.http.response.QueryDreamStateResponse;
import com.dranonix.art.generator.manager.ProCardManager;
import com.prilaren.feedback.codec.DataCodec;
import com.prilaren.utils.JsonUtil;
import com.s.Se;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DreamRequestManager {
    /**
     * The server's base URL. The system property artgen.api.base points it elsewhere, e.g. at the
     * stand-in server in stubs/standin.
     */
    public static String baseUrl() {
        // The property is read on every call, so setting it at runtime affects later requests. The
        // default applies only while the property is unset.
        return System.getProperty("artgen.api.base", "https://api.server.example");
    }

    /**
     * result is null whenever the network, parsing or the server fails. status is null for a
     * transport failure, an HTTP error or an unparseable reply, and otherwise holds the server's
     * envelope.
     */
    public interface DreamCallback<T> {
        void onResult(T result, ResponseBase status);
    }

    /**
     * Guarded by the class lock. It is true while a /token/generate2 call is in flight.
     */
    private static boolean tokenRefreshing;
    /**
     * Holds callers that asked for a token while a refresh was running. The list is drained and
     * cleared under the class lock when that refresh finishes, whether it succeeded or not.
     */
    private static final List<ResultCallback<String>> pendingTokenCallbacks = new ArrayList<>();

    /**
     * 提交异步梦境生成请求
     */
    public static void submitAsyncDream(AsyncAIDreamRequest request,
                                         DreamCallback<AsyncAIDreamResponse> callback) {
        // The reply is read as a raw map rather than a typed bean so its fields can be copied by
        // hand below.
        postRequest("/textart/ainfer", request,
                new TypeReference<HashMap<String, Object>>() {},
                (data, status) -> {
                    // Null data covers transport failure, a non-success code and the token-refresh
                    // path alike. The status passed along is what tells these cases apart.
                    if (data == null) {
                        callback.onResult(null, status);
                        return;
                    }

                    try {
                        AsyncAIDreamResponse response = new AsyncAIDreamResponse();
                        response.key = (String) data.get("key");
                        // A value that is not an Integer throws ClassCastException here and ends
                        // in the catch below. A missing field leaves the response field at its
                        // default.
                        Integer position = (Integer) data.get("pos");
                        if (position != null) {
                            response.pos = position;
                        }
                        Integer waitSec = (Integer) data.get("sec");
                        if (waitSec != null) {
                            response.sec = waitSec;
                        }
                        // The nested procards map is serialised and parsed again to turn it into a
                        // ProCardInfo.
                        response.procards = JsonUtil.fromJson(JsonUtil.toJsonSafe(data.get("procards")),
                                ProCardInfo.class);
                        callback.onResult(response, status);
                    } catch (Exception e) {
                        Log.e("ReqManagerV2", "asyncRequestDream: ", e);
                        callback.onResult(null, status);
                    }
                });
    }

    /**
     * 取消梦境生成
     */
    public static void cancelDream(String key,
                                    DreamCallback<ProCardInfo> callback) {
        CancelDreamRequest request = new CancelDreamRequest();
        // The account id identifies whose task is cancelled. The reply payload is parsed as
        // ProCardInfo.
        request.uuid = ProCardManager.getInstance().getAccountId();
        request.key = key;
        postRequest("/textart/cancel", request,
                new TypeReference<ProCardInfo>() {}, callback);
    }

    /**
     * 提交ProCard购买
     */
    public static void submitProCardPurchase(PurchaseProCardRequest request,
                                              DreamCallback<ProCardInfo> callback) {
        postRequest("/textart/extragp", request,
                new TypeReference<ProCardInfo>() {}, callback);
    }

    /**
     * 查询ProCard信息
     */
    public static void queryProCards(DreamCallback<ProCardInfo> callback) {
        QueryProCardRequest request = new QueryProCardRequest();
        request.uuid = ProCardManager.getInstance().getAccountId();

        // The stored purchase history is a JSON string parsed into a list. When parsing yields
        // null, an empty list is sent instead, so gpd is never null.
        List<GPPurchaseFrontendInfo> purchaseRecords =
                (List<GPPurchaseFrontendInfo>) JsonUtil.fromJsonWithTypes(
                        ProCardManager.getInstance().getGpHistoryPurchaseInfo(),
                        ArrayList.class,
                        GPPurchaseFrontendInfo.class
                );
        request.gpd = (purchaseRecords != null) ? purchaseRecords : new ArrayList<>();

        postRequest("/textart/procard", request,
                new TypeReference<ProCardInfo>() {}, callback);
    }

    /**
     * 查询梦境生成结果
     */
    public static void queryDreamResult(QueryDreamResultRequest request,
                                         DreamCallback<QueryDreamResultResponse> callback) {
        postRequest("/textart/result", request,
                new TypeReference<QueryDreamResultResponse>() {}, callback);
    }

    /**
     * 查询梦境生成状态
     */
    public static void queryDreamState(String key,
                                        DreamCallback<QueryDreamStateResponse> callback) {
        QueryDreamStateRequest request = new QueryDreamStateRequest();
        request.key = key;
        postRequest("/textart/stage", request,
                new TypeReference<QueryDreamStateResponse>() {}, callback);
    }

    /**
     * 通用POST请求方法
     */
    public static <T> void postRequest(String endpoint, Object request,
                                       TypeReference<T> resultType, DreamCallback<T> callback) {
        // The request is serialised with toJsonSafe and passed through Se.e to form the single
        // "data" form field. The header value comes from Se.et applied to the stored token.
        String encryptedData = Se.e(JsonUtil.toJsonSafe(request));
        String token = Se.et(ProCardManager.getInstance().getToken());

        MultipartPoster.getInstance().postMultipart(
                baseUrl(),
                endpoint,
                "data",
                encryptedData,
                token,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("ReqManagerV2", "onFailure: " + endpoint, e);
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The branches that report to the callback themselves set isHandled, so
                        // the fallback after close() does not report a second time.
                        boolean isHandled = false;
                        ResponseBase responseBase = null;

                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // string() consumes the whole body, so it can be read only this
                                // once.
                                responseBase = JsonUtil.fromJsonWithTypes(response.body().string(), ResponseBase.class);
                            } catch (IOException e) {
                                Log.e("ReqManagerV2", "onResponse: " + endpoint, e);
                            }
                            if (responseBase != null) {
                                if (responseBase.isSuccessful()) {
                                    // getData() is an untyped object tree. Serialising it and
                                    // parsing it again with resultType converts it, for example
                                    // turning a map into ProCardInfo.
                                    T data = JsonUtil.fromJsonWithTypeRef(
                                            JsonUtil.toJsonSafe(responseBase.getData()),
                                            resultType
                                    );
                                    callback.onResult(data, responseBase);
                                    isHandled = true;
                                } else if (responseBase.resultCode == ResponseBase.INVALID_TOKEN.resultCode) {
                                    // Token无效，刷新Token
                                    final ResponseBase invalidTokenStatus = responseBase;
                                    // The caller still gets a null result with the INVALID_TOKEN
                                    // status, but only after the refresh completes. A retry made
                                    // from inside the callback therefore reads the new token, if
                                    // one was stored.
                                    isHandled = true;
                                    DreamRequestManager.generateToken(newToken -> {
                                        // An empty or failed refresh leaves the old token in
                                        // place.
                                        if (!TextUtils.isEmpty(newToken)) {
                                            ProCardManager.getInstance().setToken(newToken);
                                        }
                                        callback.onResult(null, invalidTokenStatus);
                                    });
                                }
                            }
                        }

                        response.close();
                        // Reached for HTTP errors, a missing or unparseable body, and any result
                        // code other than SUCCESS or INVALID_TOKEN.
                        if (!isHandled) {
                            callback.onResult(null, responseBase);
                        }
                    }
                }
        );
    }



    /**
     * 生成新Token
     */
    public static void generateToken(ResultCallback<String> callback) {
        // Only the first caller starts a request. Later callers are queued until it completes, so
        // several concurrent INVALID_TOKEN replies trigger a single refresh.
        synchronized (DreamRequestManager.class) {
            if (tokenRefreshing) {
                pendingTokenCallbacks.add(callback);
                return;
            }
            tokenRefreshing = true;
        }

        TokenGenerateRequest request = new TokenGenerateRequest();
        long serverTimeStamp = ProCardManager.getInstance().getServerTime();
        long localStartTimeStamp = ProCardManager.getInstance().getCurTime();
        // The auth key is the current local time shifted by the gap between the stored server and
        // local stamps. For example, with server 10000, local 4000 and now 7000, it sends 13000.
        request.setAuthKey(System.currentTimeMillis() + serverTimeStamp - localStartTimeStamp);

        String encryptedRequest = Se.e(JsonUtil.toJsonSafe(request));

        // Posted with an empty X-Auth-Token value, because this call is the one that obtains a
        // token.
        MultipartPoster.getInstance().postMultipart(
                baseUrl(),
                "/token/generate2",
                "data",
                encryptedRequest,
                "",
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("ReqManagerV2", "onFailure: ", e);
                        // The starting caller is notified first. Then, under the lock, the flag is
                        // cleared and every queued callback receives null.
                        callback.onResult(null);
                        synchronized (DreamRequestManager.class) {
                            tokenRefreshing = false;
                            for (ResultCallback<String> pending : pendingTokenCallbacks) {
                                pending.onResult(null);
                            }
                            pendingTokenCallbacks.clear();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        boolean success = false;

                        if (response.isSuccessful() && response.body() != null) {
                            Token token = null;
                            try {
                                String encryptedResponse = response.body().string();
                                // The reply is a ResponseBase whose data is a string.
                                // DataCodec.decode turns that string into the JSON that is parsed
                                // as Token.
                                ResponseBase responseBase = JsonUtil.fromJsonWithTypes(encryptedResponse, ResponseBase.class);
                                if (responseBase != null && responseBase.isSuccessful()) {
                                    token = JsonUtil.fromJsonWithTypes(
                                            DataCodec.decode((String) responseBase.getData()),
                                            Token.class
                                    );
                                }
                            } catch (Exception e) {
                                Log.e("ReqManagerV2", "onResponse: ", e);
                            }
                            // A token object whose token string is empty counts as failure.
                            if (token != null && !TextUtils.isEmpty(token.token)) {
                                success = true;
                                callback.onResult(token.token);
                                synchronized (DreamRequestManager.class) {
                                    tokenRefreshing = false;
                                    for (ResultCallback<String> pending : pendingTokenCallbacks) {
                                        pending.onResult(token.token);
                                    }
                                    pendingTokenCallbacks.clear();
                                }
                            }
                        }

                        response.close();
                        // Covers HTTP errors, parse exceptions, non-success codes and empty
                        // tokens. Like onFailure, it clears the flag so a later call can start a
                        // fresh refresh.
                        if (!success) {
                            callback.onResult(null);
                            synchronized (DreamRequestManager.class) {
                                tokenRefreshing = false;
                                for (ResultCallback<String> pending : pendingTokenCallbacks) {
                                    pending.onResult(null);
                                }
                                pendingTokenCallbacks.clear();
                            }
                        }
                    }
                }
        );
    }
}
