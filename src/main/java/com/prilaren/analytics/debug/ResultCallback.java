/*
 * Single-method callback that receives one result of type T.
 */
package com.prilaren.analytics.debug;

public interface ResultCallback<T> {

    void onResult(T value);

}
