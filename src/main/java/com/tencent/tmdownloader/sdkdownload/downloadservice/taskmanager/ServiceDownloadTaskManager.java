/*
 * The download service's tasks per client: starts, pauses, cancels and answers for them through
 * ApkDownloadManager, keeps the task table up to date, and tells its listener (the service) of
 * every state and progress change under the client key that started the url. Unfinished tasks of
 * a former run are resumed when DownloadSetting says so.
 */
package com.tencent.tmdownloader.sdkdownload.downloadservice.taskmanager;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmdownloader.sdkdownload.downloadclient.TMAssistantDownloadErrorCode;
import com.tencent.tmdownloader.sdkdownload.downloadservice.ApkDownloadManager;
import com.tencent.tmdownloader.sdkdownload.downloadservice.DownloadSetting;
import com.tencent.tmdownloader.sdkdownload.logreport.LogReportManager;
import com.tencent.tmdownloader.sdkdownload.storage.DBManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ServiceDownloadTaskManager implements ApkDownloadManager.IDownloadListener {
    /**
     * Key in the start option Bundle that carries the content type.
     */
    public static final String OPTION_CONTENT_TYPE = "contentType";
    private IServiceDownloadTaskManagerListener mListener;

    public ServiceDownloadTaskManager(ArrayList waitingAndDownloadingTasks) {
        // With no list or auto-resume off, nothing is registered here;
        // registerApkDownloadManagerListener has to be called.
        if (waitingAndDownloadingTasks == null || !DownloadSetting.getInstance().isTaskAutoResume()) {
            return;
        }
        // Registered before restarting so the WAITING state of each resumed task is saved and
        // told.
        ApkDownloadManager.getInstance().addListener(this);
        for (Object o : waitingAndDownloadingTasks) {
            TMAssistantDownloadTaskInfo info = (TMAssistantDownloadTaskInfo) o;
            if (!TextUtils.isEmpty(info.mSavePath)) {
                // Resumed tasks get no extra headers; their existing file length makes the engine
                // resume with a Range request.
                ApkDownloadManager.getInstance().startDownload(info.mUrl, info.mSavePath, info.mContentType, null);
            }
        }
    }

    public void setListener(IServiceDownloadTaskManagerListener listener) {
        mListener = listener;
    }

    public void registerApkDownloadManagerListener() {
        ApkDownloadManager.getInstance().addListener(this);
    }

    public void unRegisterApkDownloadManagerListener() {
        ApkDownloadManager.getInstance().removeListener(this);
    }

    /**
     * Returns PARAMETERS_INVALID for an empty url or folder; otherwise it returns the engine's
     * result: NONE, EXISTED or WIFI_ONLY.
     */
    public int startDownload(String clientKey, String url, int priority, String fileName, String savePath, Map extras, Bundle option) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return TMAssistantDownloadErrorCode.DownloadSDK_START_FAILED_PARAMETERS_INVALID;
        }
        if (TextUtils.isEmpty(fileName)) {
            // The file name comes from the url's hash with the sign bit cleared, so it is never
            // negative. Example: a hash of -5 gives "2147483643".
            fileName = String.valueOf(url.hashCode() & 0x7fffffff);
        }
        // savePath is the folder and fileName the file inside it.
        String path = new File(savePath, fileName).getAbsolutePath();
        String contentType = option == null ? null : option.getString(OPTION_CONTENT_TYPE);
        return ApkDownloadManager.getInstance().startDownload(url, path, contentType, extras);
    }

    public void pauseDownload(String clientKey, String url) {
        ApkDownloadManager.getInstance().pauseDownload(url);
    }

    public void cancelDownload(String clientKey, String url) {
        // The row is deleted too, so getDownloadTaskInfo gives null and a later resume skips this
        // url.
        ApkDownloadManager.getInstance().cancelDownload(url);
        DBManager.getInstance().deleteTask(url);
    }

    public TMAssistantDownloadTaskInfo getDownloadTaskInfo(String clientKey, String url) {
        TMAssistantDownloadTaskInfo info = ApkDownloadManager.getInstance().getTaskInfo(url);
        // Live info first, then the saved row, so tasks of a former run can still be answered.
        return info != null ? info : DBManager.getInstance().queryTaskInfo(url);
    }

    @Override
    public void onDownloadStateChanged(String url, int state, int errorCode, String msg) {
        // Runs on the thread that changed the state, under the engine's lock; getTaskInfo
        // re-enters it. After cancel, info is null, so nothing is saved.
        TMAssistantDownloadTaskInfo info = ApkDownloadManager.getInstance().getTaskInfo(url);
        if (info != null) {
            DBManager.getInstance().saveTaskInfo(info);
        }
        // Only finished and failed outcomes are logged.
        if (state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_SUCCEED || state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED) {
            LogReportManager.getInstance().addLog("download", url, errorCode);
        }
        IServiceDownloadTaskManagerListener listener = mListener;
        if (listener != null) {
            // The client key is looked up in the table per event and is null when no row names
            // one.
            listener.OnDownloadStateChanged(DBManager.getInstance().queryClientKey(url), url, state, errorCode, msg);
        }
    }

    @Override
    public void onDownloadProgressChanged(String url, long receiveDataLen, long totalDataLen) {
        IServiceDownloadTaskManagerListener listener = mListener;
        if (listener != null) {
            listener.OnDownloadProgressChanged(DBManager.getInstance().queryClientKey(url), url, receiveDataLen, totalDataLen);
        }
    }
}
