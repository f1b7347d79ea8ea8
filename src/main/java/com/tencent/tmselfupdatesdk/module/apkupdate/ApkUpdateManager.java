/*
 * Update tasks of the SDK's own update route: downloads the new APK of a package through the
 * download module, checks its size against the update info and hands it to the installer, and
 * tells its listener (TMAppUpdateManager) of each package's progress and state.
 */
package com.tencent.tmselfupdatesdk.module.apkupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.util.ApkUtils;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.sdkdownload.TMSDKDownload;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateErrorCode;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;

import java.io.File;
import java.util.HashMap;

/**
 * Tasks are found by download address: the download module reports by URL, and each callback is
 * matched to the update info started for it. There is a single listener, set by
 * TMAppUpdateManager.init.
 */
public class ApkUpdateManager implements IDownloadStateListener {
    private static final String TAG = "ApkUpdateManager";
    public static final String APK_CONTENT_TYPE = "application/vnd.android.package-archive";
    private static ApkUpdateManager sInstance;
    /**
     * Keyed by updateDownloadUrl, so two infos with the same address share one entry and the later
     * one wins; entries stay until destroy, and access locks on this.
     */
    private final HashMap<String, TMAppUpdateInfo> mTasks = new HashMap<String, TMAppUpdateInfo>();
    private UpdateListener mListener;

    public interface UpdateListener {
        void onUpdateProgressChanged(String packageName, long receiveDataLen, long totalDataLen);

        void onUpdateStateChanged(String packageName, int state, int errorCode, String errorMsg);
    }

    public static synchronized ApkUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApkUpdateManager();
        }
        return sInstance;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setListener(UpdateListener listener) {
        mListener = listener;
    }

    public int startUpdate(Context context, TMAppUpdateInfo info) {
        // No info, no update method or no address returns the no-update code without recording a
        // task.
        if (info == null || info.updateMethod == TMAppUpdateInfo.UpdateMethod_NoUpdate || TextUtils.isEmpty(info.updateDownloadUrl)) {
            return TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_NO_Update;
        }
        synchronized (this) {
            // Recorded before the download starts so that callbacks arriving right away already
            // find the info.
            mTasks.put(info.updateDownloadUrl, info);
        }
        try {
            TMSDKDownload.get().initDownloader(context);
            TMSDKDownload.get().registerDownloadStateListener(this);
            // The file is named from package and versionCode, e.g. com.a with versioncode 5 gives
            // com.a_5.apk; the download module's own return code is passed back, and interruption
            // maps to the unknown-exception code.
            int ret = TMSDKDownload.get().startDownloadTask(info.updateDownloadUrl, APK_CONTENT_TYPE,
                    info.packageName + "_" + info.versioncode + ".apk", null);
            TMLog.i(TAG, "startUpdate " + info.packageName + " ret=" + ret);
            return ret;
        } catch (InterruptedException e) {
            return TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_UNKNOWN_EXCEPTION;
        }
    }

    public void pauseUpdate(TMAppUpdateInfo info) {
        try {
            TMSDKDownload.get().pauseDownloadTask(info.updateDownloadUrl);
        } catch (InterruptedException e) {
            TMLog.e(TAG, "pauseUpdate", e);
        }
    }

    public TMAssistantDownloadTaskInfo getUpdateState(TMAppUpdateInfo info) {
        try {
            // Null when interrupted, so callers must handle a null state.
            return TMSDKDownload.get().getDownloadTaskState(info.updateDownloadUrl);
        } catch (InterruptedException e) {
            return null;
        }
    }

    @Override
    public void onDownloadProgressChanged(String url, long receivedLength, long totalLength) {
        TMAppUpdateInfo info;
        synchronized (this) {
            info = mTasks.get(url);
        }
        // The listener is read once into a local so a concurrent setListener cannot change it
        // between the check and the call; addresses with no recorded task, such as the YYB
        // download, are ignored.
        UpdateListener listener = mListener;
        if (info != null && listener != null) {
            listener.onUpdateProgressChanged(info.packageName, receivedLength, totalLength);
        }
    }

    @Override
    public void onDownloadStateChanged(String url, int state, int errorCode, String errorMsg) {
        TMAppUpdateInfo info;
        synchronized (this) {
            info = mTasks.get(url);
        }
        if (info == null) {
            return;
        }
        // A finished download is checked before install: no task state, no file, or a length
        // differing from newApkSize (checked only when that size is above 0) becomes FAILED with
        // the size-check code. An install that returns false becomes FAILED with the not-installed
        // code, and the listener hears the rewritten state instead of SUCCEED.
        if (state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_SUCCEED) {
            TMAssistantDownloadTaskInfo task = getUpdateState(info);
            File apk = task == null ? null : new File(task.mSavePath);
            if (apk == null || !apk.exists() || (info.newApkSize > 0 && apk.length() != info.newApkSize)) {
                state = TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED;
                errorCode = TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_DownloadSDKTaskState_FILESIZE_CHECK_ERROR;
                errorMsg = "file size check failed";
            } else if (!ApkUtils.installApk(GlobalUtil.getInstance().getContext(), apk.getAbsolutePath())) {
                state = TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED;
                errorCode = TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_GenNewApk_newapk_isnotinstall;
                errorMsg = "install failed";
            }
        }
        UpdateListener listener = mListener;
        if (listener != null) {
            listener.onUpdateStateChanged(info.packageName, state, errorCode, errorMsg);
        }
    }

    @Override
    public void onDownloadSDKServiceInvalid() {
        UpdateListener listener = mListener;
        synchronized (this) {
            // Every recorded task is reported FAILED, finished ones included, since entries stay
            // until destroy; the lock is held while the listener runs.
            for (TMAppUpdateInfo info : mTasks.values()) {
                if (listener != null) {
                    listener.onUpdateStateChanged(info.packageName, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED,
                            TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_DwonloadSDKServiceInvalid, "download service invalid");
                }
            }
        }
    }

    /**
     * After this, download callbacks no longer arrive here, and any stray one finds no task.
     */
    public void destroy() {
        TMSDKDownload.get().unRegisterDownloadTaskListener(this);
        synchronized (this) {
            mTasks.clear();
        }
    }
}
