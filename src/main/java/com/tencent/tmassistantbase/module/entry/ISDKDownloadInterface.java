/*
 * Download module for the host's own client key: tasks, settings and state listeners.
 */
package com.tencent.tmassistantbase.module.entry;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;

import java.util.Map;

/**
 * The InterruptedException on most calls matches TMAssistantDownloadClient, whose methods of the
 * same names wait for the service binding when called off the main thread.
 */
public interface ISDKDownloadInterface extends ISDKCommonInterface {
    void initDownloader(Context context);

    /**
     * This is the fullest overload; the three below take a subset of its arguments (type,
     * fileName, headers) and are keyed by the same url.
     */
    int startDownloadTask(String url, int type, String contentType, String fileName, Map headers, Bundle extras) throws InterruptedException;

    int startDownloadTask(String url, String contentType, Bundle extras) throws InterruptedException;

    int startDownloadTask(String url, String contentType, String fileName, Bundle extras) throws InterruptedException;

    int startDownloadTask(String url, String contentType, Map headers, Bundle extras) throws InterruptedException;

    /**
     * Pause, cancel and state lookup name the task by its url alone, under the host's own client
     * key.
     */
    void pauseDownloadTask(String url) throws InterruptedException;

    void cancelDownloadTask(String url) throws InterruptedException;

    TMAssistantDownloadTaskInfo getDownloadTaskState(String url) throws InterruptedException;

    boolean isAllDownloadFinished() throws InterruptedException;

    void setDownloadSDKMaxTaskNum(int maxTaskNum) throws InterruptedException;

    void setDownloadSDKWifiOnly(boolean wifiOnly) throws InterruptedException;

    /**
     * Listeners receive state changes, progress and the loss of the service; each register call is
     * matched by the unRegister call below.
     */
    boolean registerDownloadStateListener(IDownloadStateListener listener);

    boolean unRegisterDownloadTaskListener(IDownloadStateListener listener);

    /**
     * Unlike the calls above, this one declares no InterruptedException; the client method of the
     * same kind returns 0 when interrupted.
     */
    int getDownloadServiceVersion();
}
