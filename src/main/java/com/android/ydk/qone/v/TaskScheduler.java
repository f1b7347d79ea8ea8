/*
 * Lazily created singleton that owns one started HandlerThread. Both schedule overloads post to
 * its looper, so tasks run one at a time on that thread.
 */
package com.android.ydk.qone.v;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * SDK 的后台任务线程：立即或延迟执行任务
 */
public class TaskScheduler {
    public static TaskScheduler instance;

    public final Handler handler;

    public TaskScheduler() {
        HandlerThread thread = new HandlerThread("qone-task");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void schedule(Runnable task) {
        handler.post(task);
    }

    /**
     * The delay is in milliseconds from now. A delayed task can run after a task posted later with
     * a shorter delay.
     */
    public void schedule(int delayMs, Runnable task) {
        handler.postDelayed(task, delayMs);
    }
}
