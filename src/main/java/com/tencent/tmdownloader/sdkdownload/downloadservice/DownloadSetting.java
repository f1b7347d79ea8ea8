/*
 * Settings of the download service: wifi only, how many tasks run at once, resume on restart.
 */
package com.tencent.tmdownloader.sdkdownload.downloadservice;

public class DownloadSetting {
    private static DownloadSetting sInstance;
    /**
     * Volatile because the fields are read by the download threads and set from other threads.
     */
    private volatile boolean mDownloadWifiOnly = false;
    /**
     * Two downloads run at once unless changed.
     */
    private volatile int mMaxTaskNum = 2;
    private volatile boolean mTaskAutoResume = true;

    public static synchronized DownloadSetting getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadSetting();
        }
        return sInstance;
    }

    public void setIsDownloadWifiOnly(boolean wifiOnly) {
        mDownloadWifiOnly = wifiOnly;
    }

    public boolean isDownloadWifiOnly() {
        return mDownloadWifiOnly;
    }

    /**
     * Non-positive values are ignored. A new value is pushed to a running pool, and a pool built
     * later reads it in init.
     */
    public void setMaxTaskNum(int maxTaskNum) {
        if (maxTaskNum > 0) {
            mMaxTaskNum = maxTaskNum;
            ApkDownloadManager.getInstance().setMaxTaskNum(maxTaskNum);
        }
    }

    public int getMaxTaskNum() {
        return mMaxTaskNum;
    }

    /**
     * Read when the task manager is built, to decide whether unfinished tasks restart.
     */
    public void setIsTaskAutoResume(boolean autoResume) {
        mTaskAutoResume = autoResume;
    }

    public boolean isTaskAutoResume() {
        return mTaskAutoResume;
    }
}
