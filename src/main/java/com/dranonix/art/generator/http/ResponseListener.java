/*
 * Callback pairing a result with its MtResponse status, used by ServerTimeFetcher.
 */
package com.dranonix.art.generator.http;

public interface ResponseListener<T> {
    void onResult(T t, MtResponse response);
}
