/*
 * Keeps floating-window tasks in a locked list while the core has no live activity, and posts them
 * to the main thread otherwise. show drains the list and posts the held tasks in the order they
 * were queued.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;

import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.ThreadManager;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs floating-window tasks on the main thread over the game's activity: at once when the activity is there,
 * else when it is next resumed (show(activity), from AppLifecycle).
 */
public class FloatingWindowManager {
    private static final String TAG = "FloatingWindowManager";
    private static volatile FloatingWindowManager instance;
    /**
     * Guarded by its own monitor: enqueue adds to it and show empties it, both under that lock.
     */
    private final List<FloatingWindowTask> pending = new ArrayList<FloatingWindowTask>();

    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager();
                }
            }
        }
        return instance;
    }

    public void enqueue(FloatingWindowTask task) {
        Activity activity = YSDKCore.getInstance().getActivity();
        // A finishing activity counts as absent, so the task waits for the next show call.
        if (activity == null || activity.isFinishing()) {
            synchronized (pending) {
                pending.add(task);
            }
            Logger.debug(TAG, "no activity, task kept: " + task.getType());
            return;
        }
        ThreadManager.getInstance().runOnMainThread(task);
    }

    public void show(Activity activity) {
        List<FloatingWindowTask> tasks;
        synchronized (pending) {
            // Copied and cleared inside the lock, then posted outside it. A task enqueued
            // meanwhile stays in the list for a later show, so none is lost or run twice.
            tasks = new ArrayList<FloatingWindowTask>(pending);
            pending.clear();
        }
        for (FloatingWindowTask task : tasks) {
            ThreadManager.getInstance().runOnMainThread(task);
        }
    }
}
