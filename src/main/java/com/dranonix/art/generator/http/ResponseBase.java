/*
 * Envelope parsed from DreamRequestManager's replies: an integer result code and an untyped data
 * payload. JSON parsing fills it through the no-argument constructor and the setters. The
 * constants name known codes, but only 100 counts as success. Callers compare codes numerically,
 * for example against INVALID_TOKEN's -106.
 */
package com.dranonix.art.generator.http;

public class ResponseBase {
    public int resultCode;
    /**
     * Kept as Object because its shape depends on the endpoint. Callers convert it by serialising
     * it again, or, for token replies, cast it to String.
     */
    public Object data;

    public static final ResponseBase SUCCESS = new ResponseBase(100, "SUCCESS");
    public static final ResponseBase SERVER_ERROR = new ResponseBase(-101, "SERVER ERROR");
    public static final ResponseBase INVALID_INPUT = new ResponseBase(-102, "INVALID INPUT");
    public static final ResponseBase INVALID_TOKEN = new ResponseBase(-106, "INVALID TOKEN");
    public static final ResponseBase INVALID_CODE = new ResponseBase(-109, "INVALID CODE");
    public static final ResponseBase SERVER_BUSY = new ResponseBase(-108, "SERVER BUSY");
    public static final ResponseBase GPU_SERVER_ERROR = new ResponseBase(-109, "GPU SERVER ERROR");
    public static final ResponseBase TASK_CANCELED = new ResponseBase(-110, "TASK CANCELED");
    public static final ResponseBase TASK_CANCEL_FAILED = new ResponseBase(-111, "TASK CANCEL FAILED");
    public static final ResponseBase TASK_UN_FINISH = new ResponseBase(-112, "TASK UN FINISH");
    public static final ResponseBase LOW_VERSION = new ResponseBase(-113, "LOWER VERSION");
    public static final ResponseBase TIME_OUT_OF_SYNC = new ResponseBase(-114, "TIME OUT OF SYNC");
    public static final ResponseBase NO_PRO_CARD = new ResponseBase(-220, "NO PRO CARD");
    public static final ResponseBase ERROR = new ResponseBase(100001, "error");
    public static final ResponseBase ERROR_CALLBACK = new ResponseBase(100007, "error-无法连接直接报错");


    public ResponseBase() {
    }

    public ResponseBase(int resultCode, Object data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public Object getData() {
        return this.data;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    /**
     * Only the code is compared, so a fresh ResponseBase() with code 0 is not successful.
     */
    public boolean isSuccessful() {
        return this.resultCode == SUCCESS.resultCode;
    }

    public void setData(final Object data) {
        this.data = data;
    }

    public void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "ResponseBase{resultCode=" + resultCode + ", data='" + data + '\'' + '}';
    }
}
