/*
 * Runs APK patch tasks on a two-thread pool and tracks them by task id in runningTasks. startPatch
 * wraps each task in an ApkPatchWorker; the worker's reports come back through onApkPatchState,
 * which drops tasks reporting state 4, 6, 7 or 8 and forwards those reports to the app's listener.
 * init must precede startPatch.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class ApkPatchManager implements ApkPatchListener{
    private Context context;
    /**
     * Task id to a task asked to start while the running one of the same id is stopping; at most
     * one per id.
     */
    private final ConcurrentHashMap waitingTasks = new ConcurrentHashMap();
    /**
     * Task id to its RunningPatch; an entry lives from startPatch until the task reports state 4,
     * 6, 7 or 8 or the pool rejects it.
     */
    private final ConcurrentHashMap runningTasks = new ConcurrentHashMap();
    private static final String TAG = "ho";
    private static ApkPatchManager instance;
    private PatchExecutor patchExecutor;
    private FileHelper fileHelper;
    private ApkPatchListener listener;
    private TaskStore taskStore;

    private ApkPatchManager() {
        patchExecutor = new PatchExecutor(2, 2, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        fileHelper = new FileHelper();
    }

    public static ApkPatchManager getInstance() {
        if (instance == null) {
            instance = new ApkPatchManager();
            PatchLog.debug(TAG, "this: " + instance);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the running task's worker result, or null for an empty id or a task that isn't
     * running.
     */
    public PatchResult getTask(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            RunningPatch task = (RunningPatch) runningTasks.get(taskId);
            if (task != null) {
                return task.task.worker.result;
            }
        }
        return null;
    }

    public void init(Context context) {
        setContext(context);
        fileHelper.clearExpired(this.context);
        // taskStore stays null until here, and startPatch hands it to every worker it creates.
        taskStore = new TaskStore(this.context);
        // 清理已完成或过期的任务
        boolean result = taskStore.clearExpired();
        PatchLog.debug(TAG, "delete finished or expired apk patch task, result = " + result);
    }

    public void setListener(ApkPatchListener listener) {
        this.listener = listener;
    }

    public void startPatch(ApkPatchTask task) {
        if (task == null) {
            PatchLog.error(TAG, "startPatch param task == null");
            return;
        }
        PatchLog.debug(TAG, "startPatch called with param " + task.toString());
        boolean started = true;
        RunningPatch running = (RunningPatch) runningTasks.get(task.getId());
        if (running != null) {
            // The same id is still stopping: stop it again and park the new task so
            // onApkPatchState starts it when the old run ends.
            if (running.stopping) {
                PatchLog.debug(TAG, "waiting last Task for stopping");
                getTask(task.getId()).stop();
                waitingTasks.putIfAbsent(task.getId(), task);
            } else {
                // A live run of this id already exists, so the new request is refused and its
                // source closed.
                started = false;
                PatchLog.warn(TAG, "Task has existed1");
            }
        } else {
            ApkPatchWorker worker = new ApkPatchWorker(task, this, taskStore);
            RunningPatch runningTask = new RunningPatch(worker);
            // Registered before execute so the worker's first state report can find and remove the
            // entry.
            runningTasks.put(task.getId(), runningTask);
            try {
                patchExecutor.execute(runningTask);
            } catch (RejectedExecutionException e) {
                started = false;
                PatchLog.error(TAG, "mApkPatchThreadPool is full.");
                runningTasks.remove(task.getId());
                // Rejection is reported straight to the app listener as state 8 with error code
                // -32, bypassing onApkPatchState.
                listener.onApkPatchState(task, 8, -32, null);
            }
        }
        // Every refused start closes the task's source; a parked or running task keeps it open.
        if (!started) {
            try {
                task.source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLogFlags(boolean isDebug, boolean isInfo) {
        PatchLog.debugEnabled = isDebug;
        PatchLog.infoEnabled = isInfo;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void deleteFile(String filePath) {
        fileHelper.delete(filePath);
    }

    public void saveFile(String filePath) {
        fileHelper.save(filePath);
    }

    @Override
    public void onApkPatchProcess(ApkPatchTask task, int contentLen, int downloadedLen) {
        if (listener != null) {
            listener.onApkPatchProcess(task, contentLen, downloadedLen);
        }
    }

    @Override
    public void onApkPatchState(ApkPatchTask task, int state, int errorCode, String msg) {
        PatchLog.debug(TAG, "onApkPatchState, state = " + state + " errorCode = " + errorCode + " errorMsg = "
                + msg + "\n task = " + task.toString());
        // States other than 4, 6, 7 and 8 are neither acted on nor passed to the listener.
        switch (state) {
            case 4:
            case 6:
                PatchLog.info(TAG, "remove future task from mApkFutureTaskMap as the task pause|cancel");
                runningTasks.remove(task.source.getId());
                // 处理等待任务
                ApkPatchTask waitTask = (ApkPatchTask) waitingTasks.get(task.source.getId());
                if (waitTask != null) {
                    PatchLog.debug(TAG, "start a waiting task");
                    waitingTasks.remove(task.source.getId());
                    // A parked restart takes over: the listener hears nothing about the ended run
                    // and gets the new run's reports instead.
                    startPatch(waitTask);
                } else if (listener != null) {
                    listener.onApkPatchState(task, state, errorCode, msg);
                }
                break;
            case 7:
            case 8:
                PatchLog.info(TAG, "remove future task from mApkFutureTaskMap as the task end");
                runningTasks.remove(task.source.getId());
                if (listener != null) {
                    listener.onApkPatchState(task, state, errorCode, msg);
                }
                break;
            default:
                break;
        }
    }

}
