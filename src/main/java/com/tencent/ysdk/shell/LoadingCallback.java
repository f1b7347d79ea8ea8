/*
 * Single-method callback; implementers react to a dismissal in onDismiss().
 */
package com.tencent.ysdk.shell;

public interface LoadingCallback {
    void onDismiss();
}
