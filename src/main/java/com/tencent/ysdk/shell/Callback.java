/*
 * Declares a single no-argument hook, onComplete, signalling finished work.
 */
package com.tencent.ysdk.shell;

/**
 * 执行回调接口
 */
public interface Callback {
    void onComplete();
}
