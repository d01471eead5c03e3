package com.prilaren.feedback.http;

/**
 * Why an HttpManager request failed: no answer arrived, or the answer was not 2xx.
 */
public enum HttpError {
    NETWORK, HTTP_CODE
}
