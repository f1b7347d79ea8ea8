/*
 * Single HandlerThread, started eagerly and shared by the vendor clients. execute posts to its
 * looper, so tasks run one at a time in the order they were posted.
 */
package com.android.ydk.qone.executor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 厂商 OAID 服务的绑定与查询线程
 */
public class IdExecutor {
    public static IdExecutor instance = new IdExecutor();

    public final Handler handler;

    public IdExecutor() {
        HandlerThread thread = new HandlerThread("qone-oaid");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void execute(Runnable task) {
        handler.post(task);
    }
}
