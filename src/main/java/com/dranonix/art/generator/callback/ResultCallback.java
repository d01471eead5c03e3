/*
 * Generic single-method callback that hands one result of type T back.
 */
package com.dranonix.art.generator.callback;

public interface ResultCallback<T> {

    void onResult(T result);

}
