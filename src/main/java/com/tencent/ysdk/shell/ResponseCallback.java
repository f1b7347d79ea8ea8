package com.tencent.ysdk.shell;

/**
 * Result of a server request. Callers hand results in through onResponse; an implementation overrides onResponse or
 * its other name onResult.
 */
public interface ResponseCallback<T> {
    default void onResponse(T response) {
        onResult(response);
    }

    default void onResult(T response) {
    }
}
