/*
 * Collects the download service's results (downloads finished or failed, apps installed) and
 * posts them to the SDK's server; what was sent is dropped, what failed is kept for the next try.
 */
package com.tencent.tmdownloader.sdkdownload.logreport;

import com.tencent.tmassistantbase.common.GlobalManager;
import com.tencent.tmassistantbase.network.NetworkUtil;
import com.tencent.tmassistantbase.util.TMLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogReportManager {
    private static final String TAG = "LogReportManager";
    public static final String PATH = "/tmassistant/log";
    private static LogReportManager sInstance;
    /**
     * Swapped for an empty array by reportLog; always accessed under this object's monitor.
     */
    private JSONArray mLogs = new JSONArray();
    /**
     * Reset at the start of each reportLog, so a cancel only affects the report already under way.
     */
    private volatile boolean mCanceled = false;

    public static synchronized LogReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new LogReportManager();
        }
        return sInstance;
    }

    /**
     * Each entry gets the current time in milliseconds; a JSON error is only logged and the entry
     * is dropped.
     */
    public synchronized void addLog(String type, String target, int code) {
        try {
            JSONObject log = new JSONObject();
            log.put("type", type);
            log.put("target", target);
            log.put("code", code);
            log.put("time", System.currentTimeMillis());
            mLogs.put(log);
        } catch (Exception e) {
            TMLog.e(TAG, "addLog", e);
        }
    }

    public void reportLog() {
        mCanceled = false;
        String url = GlobalManager.self().getServerUrl(PATH);
        JSONArray logs;
        // The batch is taken under the lock and replaced, so addLog is not blocked during the
        // post. Nothing is sent when the server URL or the log list is empty.
        synchronized (this) {
            if (url.length() == 0 || mLogs.length() == 0) {
                return;
            }
            logs = mLogs;
            mLogs = new JSONArray();
        }
        try {
            if (mCanceled) {
                // A cancel seen before posting goes through the failure path, so the batch is put
                // back.
                throw new java.io.IOException("canceled");
            }
            JSONObject body = new JSONObject();
            body.put("logs", logs);
            NetworkUtil.post(url, body.toString());
        } catch (Exception e) {
            TMLog.e(TAG, "reportLog failed", e);
            synchronized (this) {
                // Entries added during the failed post are appended after the batch, keeping the
                // order. Example: 3 failed and 2 new give 5 entries.
                for (int i = 0; i < mLogs.length(); i++) {
                    logs.put(mLogs.opt(i));
                }
                mLogs = logs;
            }
        }
    }

    public void cancelReport() {
        mCanceled = true;
    }

    public synchronized void destroy() {
        // Unsent entries are dropped.
        mLogs = new JSONArray();
    }
}
