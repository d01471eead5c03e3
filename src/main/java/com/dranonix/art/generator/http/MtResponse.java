/*
 * Result code plus message passed to HttpRequests and ServerTimeFetcher callbacks. The two shared
 * constants mark success (100) and a connection failure (100007).
 */
package com.dranonix.art.generator.http;

public class MtResponse {
    public int resultCode;
    public String data;

    public static final MtResponse SUCCESS_RESULT = new MtResponse(100, "SUCCESS");
    public static final MtResponse ERROR_CALLBACK_RESULT = new MtResponse(100007, "error-无法连接直接报错");

    public MtResponse(int resultCode, String data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public String toString() {
        return "MTResponseBase{resultCode=" + resultCode + ", data='" + data + '\'' + '}';
    }
}
