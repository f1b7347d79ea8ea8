/*
 * Holds three kinds of executor: an unbounded cached pool for immediate background work, a handler
 * on the main looper for main-thread and delayed work, and lazily started HandlerThreads keyed by
 * type. The double-checked singleton creates the pool and main handler once.
 */
package com.tencent.ysdk.shell;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shell's threads. execute/runInBackground run work on a background pool, runInBackgroundDelayed on a background
 * handler thread; post, postDelayed, runDelayed, scheduleDelayed, postDelayedOnUi and runOnMain/runOnMainThread/
 * runOnUiThread (+Delayed) run it on the main thread (the shell's callers of these do UI work or start requests,
 * which RequestDispatcher sends in the background). getLooper(type) gives one background looper per handler type.
 */
public class ThreadManager {
    private static volatile ThreadManager instance;
    /**
     * A cached pool reuses idle threads and starts new ones without a limit, so background tasks
     * are not queued behind one another.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by handler type and guarded by getLooper's synchronization.
     */
    private final Map<Integer, HandlerThread> loopers = new HashMap<>();

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates and starts the thread on the first request for a type, so later calls with the same
     * type share it; e.g. getLooper(0) twice returns the same looper. A started HandlerThread's
     * getLooper waits until its looper is ready.
     */
    public synchronized Looper getLooper(int handlerType) {
        HandlerThread thread = loopers.get(handlerType);
        if (thread == null) {
            thread = new HandlerThread("YSDK-" + handlerType);
            thread.start();
            loopers.put(handlerType, thread);
        }
        return thread.getLooper();
    }

    /**
     * A new Handler on each call, but all of them on type 0's thread, so delayed background tasks
     * run one at a time.
     */
    private Handler backgroundHandler() {
        return new Handler(getLooper(0));
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void runInBackground(Runnable task) {
        pool.execute(task);
    }

    public void postDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    public void runDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    public void scheduleDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    public void runInBackgroundDelayed(Runnable task, long delayMs) {
        backgroundHandler().postDelayed(task, delayMs);
    }

    /**
     * On the main thread the task runs at once, before the caller continues; on any other thread
     * it is queued. The Delayed variants always queue, even when called from the main thread.
     */
    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void runOnMainThread(Runnable task) {
        runOnMain(task);
    }

    public void runOnUiThread(Runnable task) {
        runOnMain(task);
    }

    public void runOnMainDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    public void runOnMainThreadDelayed(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }

    public void postDelayedOnUi(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }
}
