package com.tencent.ysdk.shell;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Play-time timer: once a minute every registered task (a {@link DurationTask}, keyed by its label) counts up; when
 * its count reaches getTotal() its refresh() runs (the task reports) and the count starts again. pause(label) stops a
 * task counting (app in the background), resume(task) lets the task of that label count again and report at the next
 * minute (or registers the given task if none has that label).
 */
public class DurationTracker {
    public static final long TICK_MS = 60 * 1000L;
    private static volatile DurationTracker instance;
    private final Map<String, DurationTask> tasks = new LinkedHashMap<>();
    private final Set<String> paused = new HashSet<>();
    private Handler handler;
    private boolean ticking = false;

    public static DurationTracker getInstance() {
        if (instance == null) {
            synchronized (DurationTracker.class) {
                if (instance == null) {
                    instance = new DurationTracker();
                }
            }
        }
        return instance;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tick();
            synchronized (DurationTracker.this) {
                if (!tasks.isEmpty()) {
                    handler.postDelayed(this, TICK_MS);
                } else {
                    ticking = false;
                }
            }
        }
    };

    /** One minute passed: count each running task and refresh those that are due. */
    public void tick() {
        List<DurationTask> due = new ArrayList<>();
        synchronized (this) {
            for (DurationTask task : tasks.values()) {
                if (paused.contains(task.getLabel())) {
                    continue;
                }
                task.increment();
                if (task.getCount() >= task.getTotal()) {
                    task.reset();
                    due.add(task);
                }
            }
        }
        for (DurationTask task : due) {
            try {
                task.refresh();
            } catch (Exception e) {
                Logger.error("YSDKDuration", "refresh " + task.getLabel() + " " + e);
            }
        }
    }

    private synchronized void startTicking() {
        if (ticking) {
            return;
        }
        if (handler == null) {
            handler = new Handler(ThreadManager.getInstance().getLooper(1));
        }
        ticking = true;
        handler.postDelayed(tick, TICK_MS);
    }

    public synchronized void register(DurationTask task) {
        if (task == null) {
            return;
        }
        tasks.put(task.getLabel(), task);
        paused.remove(task.getLabel());
        startTicking();
    }

    public void addTask(DurationTask task) {
        register(task);
    }

    public synchronized DurationTask getTask(String label) {
        return tasks.get(label);
    }

    public synchronized void remove(String label) {
        tasks.remove(label);
        paused.remove(label);
    }

    public void removeTask(String label) {
        remove(label);
    }

    public synchronized void pause(String label) {
        if (tasks.containsKey(label)) {
            paused.add(label);
        }
    }

    public synchronized void resume(DurationTask task) {
        if (task == null) {
            return;
        }
        DurationTask current = tasks.get(task.getLabel());
        if (current == null) {
            register(task);
            return;
        }
        paused.remove(task.getLabel());
        current.recalculate();
        startTicking();
    }
}
