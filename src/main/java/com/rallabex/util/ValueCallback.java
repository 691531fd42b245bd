/*
 * Single-method callback that receives one result of type T.
 */
package com.rallabex.util;

public interface ValueCallback<T> {
    void onResult(T result);
}
