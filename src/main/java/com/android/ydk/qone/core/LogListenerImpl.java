/*
 * Wraps a Target supplied by the host. Logger casts its installed listener to this class and
 * passes each built message to target.onLog.
 */
package com.android.ydk.qone.core;

import com.android.ydk.qone.log.LogListener;

/**
 * 日志监听：把 Logger 组好的日志交给接入方
 */
public class LogListenerImpl implements LogListener {

    public interface Target {
        void onLog(String msg);
    }

    public final Target target;

    public LogListenerImpl(Target target) {
        this.target = target;
    }
}
