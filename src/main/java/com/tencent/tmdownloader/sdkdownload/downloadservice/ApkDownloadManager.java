/*
 * The download engine of the service: one task per url, run on a pool of DownloadSetting's size,
 * fetched over HTTP into its save path (resumed with a Range request when part of the file is
 * there), with state and progress told to the registered listeners.
 */
package com.tencent.tmdownloader.sdkdownload.downloadservice;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.network.NetworkMonitorReceiver;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.sdkdownload.downloadclient.TMAssistantDownloadErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ApkDownloadManager {
    private static final String TAG = "ApkDownloadManager";
    /**
     * Progress is told at most once per 65536 bytes, when received reaches total, and once more on
     * success. With 8192-byte reads, that is every eighth read.
     */
    private static final long PROGRESS_STEP = 64 * 1024;
    private static ApkDownloadManager sInstance;
    /**
     * Keyed by url and guarded by this manager's monitor. Pause keeps the entry so a later start
     * can chain to it; cancel removes it.
     */
    private final HashMap<String, DownloadTask> mTasks = new HashMap<String, DownloadTask>();
    /**
     * Copy-on-write, so setProgress can walk the listeners from worker threads without the
     * manager's lock while listeners are added or removed.
     */
    private final CopyOnWriteArrayList<IDownloadListener> mListeners = new CopyOnWriteArrayList<IDownloadListener>();
    /**
     * Created by init and set to null by uninit; startDownload calls init, so a start after uninit
     * builds a new pool.
     */
    private ThreadPoolExecutor mExecutor;

    public interface IDownloadListener {
        void onDownloadStateChanged(String url, int state, int errorCode, String msg);

        void onDownloadProgressChanged(String url, long receiveDataLen, long totalDataLen);
    }

    public static synchronized ApkDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApkDownloadManager();
        }
        return sInstance;
    }

    /**
     * Core and maximum size are both n and the queue is unbounded, so at most n tasks run while
     * the rest stay in the queue in the WAITING state.
     */
    public synchronized void init() {
        if (mExecutor == null) {
            int n = DownloadSetting.getInstance().getMaxTaskNum();
            mExecutor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    /**
     * Pausing first marks every task stopped and announces PAUSED; shutdown then stops new work
     * without interrupting a thread still in a read.
     */
    public synchronized void uninit() {
        pauseAll();
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    /**
     * ThreadPoolExecutor rejects a core size above the maximum, so growing raises the maximum
     * first and shrinking lowers the core first. Example: 2 to 4 sets max 4 then core 4; 4 to 2
     * sets core 2 then max 2. Without a pool this is a no-op, since init reads the setting anyway.
     */
    synchronized void setMaxTaskNum(int n) {
        if (mExecutor == null) {
            return;
        }
        if (n > mExecutor.getMaximumPoolSize()) {
            mExecutor.setMaximumPoolSize(n);
            mExecutor.setCorePoolSize(n);
        } else {
            mExecutor.setCorePoolSize(n);
            mExecutor.setMaximumPoolSize(n);
        }
    }

    /**
     * A listener already present is not added again, so each registered listener hears each event
     * once.
     */
    public void addListener(IDownloadListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IDownloadListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns EXISTED when the url is already WAITING or DOWNLOADING, and WIFI_ONLY when the
     * setting is on and the network isn't wifi. A paused, failed or succeeded task is replaced by
     * a new one.
     */
    public synchronized int startDownload(String url, String savePath, String contentType, Map headers) {
        DownloadTask task = mTasks.get(url);
        if (task != null && (task.state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_WAITING
                || task.state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_DOWNLOADING)) {
            return TMAssistantDownloadErrorCode.DownloadSDK_START_FAILED_EXISTED;
        }
        if (DownloadSetting.getInstance().isDownloadWifiOnly() && !NetworkMonitorReceiver.isWifi()) {
            return TMAssistantDownloadErrorCode.DownloadSDK_START_FAILED_WIFI_ONLY;
        }
        init();
        // The old task is passed in so the new one waits for it to end before touching the same
        // file.
        task = new DownloadTask(url, savePath, contentType, headers, task);
        mTasks.put(url, task);
        // WAITING is announced under the lock before execute, so it always reaches listeners
        // before the worker's DOWNLOADING.
        setState(task, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_WAITING, 0, "");
        mExecutor.execute(task);
        return TMAssistantDownloadErrorCode.DownloadSDKErrorCode_NONE;
    }

    /**
     * A task still in the queue never runs once removed, so its latch is counted down here to keep
     * a successor from waiting forever. A running task sees stopped and returns without a state
     * change of its own. PAUSED is told only for WAITING or DOWNLOADING.
     */
    public synchronized void pauseDownload(String url) {
        DownloadTask task = mTasks.get(url);
        if (task != null) {
            task.stopped = true;
            if (mExecutor != null && mExecutor.remove(task)) {
                task.finished.countDown();
            }
            if (task.state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_WAITING
                    || task.state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_DOWNLOADING) {
                setState(task, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_PAUSED, 0, "");
            }
        }
    }

    /**
     * The entry is dropped first, so a later start creates a fresh task with no predecessor and
     * getTaskInfo returns null while DELETE is announced.
     */
    public synchronized void cancelDownload(String url) {
        DownloadTask task = mTasks.remove(url);
        if (task != null) {
            task.stopped = true;
            if (mExecutor != null && mExecutor.remove(task)) {
                task.finished.countDown();
            }
            new File(task.savePath).delete();
            setState(task, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_DELETE, 0, "");
        }
    }

    public synchronized void pauseAll() {
        // Iterates a snapshot of the keys, not the live key set.
        for (String url : mTasks.keySet().toArray(new String[0])) {
            pauseDownload(url);
        }
    }

    /**
     * Returns a new info object built from the task's current fields, or null for an unknown or
     * cancelled url.
     */
    public synchronized TMAssistantDownloadTaskInfo getTaskInfo(String url) {
        DownloadTask task = mTasks.get(url);
        if (task == null) {
            return null;
        }
        return new TMAssistantDownloadTaskInfo(url, task.savePath, task.state, task.received, task.total, task.contentType);
    }

    /**
     * Also true when there are no tasks.
     */
    public synchronized boolean isAllDownloadFinished() {
        for (DownloadTask task : mTasks.values()) {
            if (task.state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_WAITING
                    || task.state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_DOWNLOADING) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every caller holds the manager's lock, so listeners run under it. A listener calling back
     * into this manager on the same thread re-enters the lock, as getTaskInfo does.
     */
    private void setState(DownloadTask task, int state, int errorCode, String msg) {
        task.state = state;
        for (IDownloadListener listener : mListeners) {
            listener.onDownloadStateChanged(task.url, state, errorCode, msg);
        }
    }

    /**
     * Called from the worker's read loop without the lock, and under the lock for the final
     * report.
     */
    private void setProgress(DownloadTask task) {
        for (IDownloadListener listener : mListeners) {
            listener.onDownloadProgressChanged(task.url, task.received, task.total);
        }
    }

    /**
     * One download attempt per object; each start builds a new task that may resume the file an
     * earlier one left.
     */
    private class DownloadTask implements Runnable {
        final String url;
        final String savePath;
        final String contentType;
        final Map headers;
        /**
         * Counted down once: when run ends, or by pause/cancel when the task is taken out of the
         * queue before running.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        /** The paused or failed task this one resumes: its file is written to until it has finished. */
        private DownloadTask previous;
        /**
         * Set by pause or cancel on other threads and polled by the worker between steps.
         */
        volatile boolean stopped = false;
        volatile int state;
        /**
         * received and total are read by getTaskInfo on other threads; total is -1 while the
         * length is unknown.
         */
        volatile long received;
        volatile long total;

        DownloadTask(String url, String savePath, String contentType, Map headers, DownloadTask previous) {
            this.url = url;
            this.savePath = savePath;
            this.contentType = contentType;
            this.headers = headers;
            this.previous = previous;
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    // Waiting for the predecessor means two tasks never write the same file at
                    // once; clearing it afterwards releases the old task.
                    previous.finished.await();
                    previous = null;
                }
                download();
            } catch (InterruptedException e) {
                TMLog.e(TAG, "download interrupted: " + url, e);
            } finally {
                // Counted down in finally so a successor is released even after an exception.
                finished.countDown();
            }
        }

        private void download() {
            if (stopped) {
                return;
            }
            File file = new File(savePath);
            file.getParentFile().mkdirs();
            // The bytes already on disk give the resume offset. Example: a 1000000-byte file sends
            // Range "bytes=1000000-".
            received = file.exists() ? file.length() : 0;
            // Re-checked under the lock so a pause made since the first check, already announced
            // as PAUSED, is not overwritten by DOWNLOADING.
            synchronized (ApkDownloadManager.this) {
                if (stopped) {
                    return;
                }
                setState(this, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_DOWNLOADING, 0, "");
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (headers != null) {
                    for (Object key : headers.keySet()) {
                        // Extra headers from the caller; keys and values are sent as their string
                        // forms.
                        conn.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
                    }
                }
                if (received > 0) {
                    conn.setRequestProperty("Range", "bytes=" + received + "-");
                }
                int code = conn.getResponseCode();
                // A 206 means the server honoured the range and bytes are appended. A 200 means
                // the whole file came back, so received restarts at 0 and the file is overwritten.
                // Any other status is thrown and reported as NET_ERROR.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (code != HttpURLConnection.HTTP_OK && !append) {
                    throw new java.io.IOException("http " + code);
                }
                if (!append) {
                    received = 0;
                }
                long length = conn.getContentLength();
                // Example: 1000000 bytes resumed plus a Content-Length of 500000 gives a total of
                // 1500000. An unknown length gives -1.
                total = length < 0 ? -1 : received + length;
                InputStream in = conn.getInputStream();
                FileOutputStream out;
                try {
                    out = new FileOutputStream(file, append);
                } catch (java.io.IOException e) {
                    in.close();
                    synchronized (ApkDownloadManager.this) {
                        setState(this, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED,
                                TMAssistantDownloadErrorCode.DownloadSDKErrorCode_WRITE_FILE_ERROR, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                byte[] buf = new byte[8192];
                long lastReported = received;
                int n;
                try {
                    // stopped is checked both before and after each read, so bytes read after a
                    // pause are not written.
                    while (!stopped && (n = in.read(buf)) > 0 && !stopped) {
                        out.write(buf, 0, n);
                        received += n;
                        // Example: from 0, 8192-byte reads report at 65536, 131072, and so on, and
                        // also at exactly total when it is known.
                        if (received - lastReported >= PROGRESS_STEP || received == total) {
                            lastReported = received;
                            setProgress(this);
                        }
                    }
                } finally {
                    // An exception from a read or write still closes both streams, then reaches
                    // the outer catch.
                    out.close();
                    in.close();
                }
                synchronized (ApkDownloadManager.this) {
                    // After a stop, pause or cancel has already told the state, and the partial
                    // file must not be reported as SUCCEED.
                    if (stopped) {
                        return;
                    }
                    if (total < 0) {
                        // With an unknown length, the byte count received becomes the total for
                        // the final report.
                        total = received;
                    }
                    setProgress(this);
                    setState(this, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_SUCCEED, 0, "");
                }
            } catch (Exception e) {
                TMLog.e(TAG, "download failed: " + url, e);
                synchronized (ApkDownloadManager.this) {
                    // A failure after a stop is not told, since pause or cancel has already
                    // announced the state.
                    if (!stopped) {
                        setState(this, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED,
                                TMAssistantDownloadErrorCode.DownloadSDKErrorCode_NET_ERROR, String.valueOf(e.getMessage()));
                    }
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
