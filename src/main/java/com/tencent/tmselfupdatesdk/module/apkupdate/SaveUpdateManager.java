/*
 * The update route through YYB: when YYB is installed, YYB is started with the host's update
 * order (package, scene, channels and the cut-EOCD MD5 of the installed APK, from which YYB can
 * build a smaller diff); when it is not, its installer is downloaded through the download module
 * (from the address the config server gives) and handed to the installer, and YYB is started once
 * the host comes back to the foreground with YYB installed.
 */
package com.tencent.tmselfupdatesdk.module.apkupdate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.Settings;
import com.tencent.tmassistantbase.util.ApkUtils;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.sdkdownload.TMSDKDownload;
import com.tencent.tmdownloader.sdkdownload.downloadclient.TMAssistantDownloadErrorCode;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateErrorCode;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;

/**
 * Holds one YYB download listener and one self-update listener; init must run first, since
 * startSaveUpdate and the YYB download return or report an error without a context.
 */
public class SaveUpdateManager implements IDownloadStateListener {
    private static final String TAG = "SaveUpdateManager";
    public static final int YYB_NOT_INSTALLED = 0;
    public static final int YYB_INSTALLED = 1;
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_SCENE = "scene";
    public static final String EXTRA_HOST_CHANNEL_ID = "hostChannelId";
    public static final String EXTRA_YYB_CHANNEL_ID = "yybChannelId";
    public static final String EXTRA_CUT_EOCD_MD5 = "cutEocdMd5";
    private static SaveUpdateManager sInstance;
    private Context mContext;
    private String mScene;
    private String mHostChannelId;
    private String mYybChannelId;
    /**
     * Volatile because TMAppUpdateManager reads it from its handler thread; sent unchanged to YYB
     * and the update server until setCutEocdMd5 replaces it.
     */
    private volatile String mCutEocdMd5 = "";
    private YYBDownloadListener mYybDownloadListener;
    private ITMSelfUpdateListener mSelfUpdateListener;
    /**
     * Set when an update had to download YYB first; cleared by needJumpToYYB once YYB is
     * installed, or by destroy.
     */
    private volatile boolean mWaitingForYYB = false;
    /**
     * Whether a finished YYB download should be handed to the installer right away.
     */
    private volatile boolean mInstallWhenDownloaded = false;
    /**
     * Address of the last YYB download started; callbacks for any other address are ignored.
     */
    private String mYybUrl;

    public static synchronized SaveUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new SaveUpdateManager();
        }
        return sInstance;
    }

    /**
     * Only stores its arguments and always returns the no-error code.
     */
    public int init(Context context, String scene, String hostChannelId, String yybChannelId) {
        mContext = context.getApplicationContext();
        mScene = scene;
        mHostChannelId = hostChannelId;
        mYybChannelId = yybChannelId;
        return TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_NONE;
    }

    /**
     * Replaces the earlier listener of this kind; passing null clears it.
     */
    public void registerListener(YYBDownloadListener listener) {
        mYybDownloadListener = listener;
    }

    public void registerListener(ITMSelfUpdateListener listener) {
        mSelfUpdateListener = listener;
    }

    public void unregisterListener() {
        mYybDownloadListener = null;
        mSelfUpdateListener = null;
    }

    public void setCutEocdMd5(String cutEocdMd5) {
        mCutEocdMd5 = cutEocdMd5;
    }

    public String getCutEocdMd5() {
        return mCutEocdMd5;
    }

    public int checkYYBInstallState() {
        // YYB counts as installed when its version code is above 0.
        return GlobalUtil.getInstance().getQQDownloaderVersionCode() > 0 ? YYB_INSTALLED : YYB_NOT_INSTALLED;
    }

    /** True once, when an update waits for YYB and YYB is now installed. */
    public boolean needJumpToYYB() {
        // One-shot: a true result clears the flag, so a second call returns false until
        // startSaveUpdate sets it again.
        if (mWaitingForYYB && checkYYBInstallState() == YYB_INSTALLED) {
            mWaitingForYYB = false;
            return true;
        }
        return false;
    }

    public int startSaveUpdate() {
        if (mContext == null) {
            return TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_UNKNOWN_EXCEPTION;
        }
        // Without YYB, this marks the wait, starts YYB's download with install on completion, and
        // still returns the no-error code; the update order is not sent by this call.
        if (checkYYBInstallState() != YYB_INSTALLED) {
            mWaitingForYYB = true;
            startDownloadYYB(true);
            return TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_NONE;
        }
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(GlobalUtil.QQDOWNLOADER_PACKAGE_NAME);
        // An installed YYB without a launchable activity gives the unknown-exception code.
        if (intent == null) {
            return TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_UNKNOWN_EXCEPTION;
        }
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PACKAGE_NAME, mContext.getPackageName());
        intent.putExtra(EXTRA_SCENE, mScene);
        intent.putExtra(EXTRA_HOST_CHANNEL_ID, mHostChannelId);
        intent.putExtra(EXTRA_YYB_CHANNEL_ID, mYybChannelId);
        intent.putExtra(EXTRA_CUT_EOCD_MD5, mCutEocdMd5);
        mContext.startActivity(intent);
        return TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_NONE;
    }

    public void startDownloadYYB(boolean canContinue) {
        // The flag and address are set on every call; the address is fetched again from Settings,
        // so a changed config address takes effect on the next call.
        mInstallWhenDownloaded = canContinue;
        mYybUrl = Settings.get().getYybDownloadUrl();
        YYBDownloadListener listener = mYybDownloadListener;
        // With no address or no context the listener hears FAILED with the invalid-parameters
        // code, and no download starts.
        if (TextUtils.isEmpty(mYybUrl) || mContext == null) {
            if (listener != null) {
                listener.onDownloadYYBStateChanged(mYybUrl, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED,
                        TMAssistantDownloadErrorCode.DownloadSDK_START_FAILED_PARAMETERS_INVALID, "no YYB download address");
            }
            return;
        }
        try {
            TMSDKDownload.get().initDownloader(mContext);
            TMSDKDownload.get().registerDownloadStateListener(this);
            int ret = TMSDKDownload.get().startDownloadTask(mYybUrl, ApkUpdateManager.APK_CONTENT_TYPE,
                    GlobalUtil.QQDOWNLOADER_PACKAGE_NAME + ".apk", null);
            // An already existing task is not treated as an error, so calling this again reports
            // no failure; interruption is only logged and the listener hears nothing.
            if (ret != TMAssistantDownloadErrorCode.DownloadSDKErrorCode_NONE && ret != TMAssistantDownloadErrorCode.DownloadSDK_START_FAILED_EXISTED
                    && listener != null) {
                listener.onDownloadYYBStateChanged(mYybUrl, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED, ret, "start failed");
            }
        } catch (InterruptedException e) {
            TMLog.e(TAG, "startDownloadYYB", e);
        }
    }

    public void cancelYYBDownload() {
        // Does nothing until a YYB download has been started in this process.
        if (TextUtils.isEmpty(mYybUrl)) {
            return;
        }
        try {
            TMSDKDownload.get().cancelDownloadTask(mYybUrl);
        } catch (InterruptedException e) {
            TMLog.e(TAG, "cancelYYBDownload", e);
        }
    }

    private TMAssistantDownloadTaskInfo getYYBTask() {
        // Falls back to the configured address when no download has been started yet, so
        // checkYYBDownloaded works before startDownloadYYB.
        String url = TextUtils.isEmpty(mYybUrl) ? Settings.get().getYybDownloadUrl() : mYybUrl;
        if (TextUtils.isEmpty(url) || mContext == null) {
            return null;
        }
        try {
            TMSDKDownload.get().initDownloader(mContext);
            return TMSDKDownload.get().getDownloadTaskState(url);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public void checkYYBDownloaded() {
        TMAssistantDownloadTaskInfo task = getYYBTask();
        YYBDownloadListener listener = mYybDownloadListener;
        if (listener != null) {
            // With no task state the listener gets state 0 and zero lengths, along with mYybUrl,
            // which is null if no download has started.
            if (task == null) {
                listener.onCheckDownloadYYBState(mYybUrl, 0, 0, 0);
            } else {
                listener.onCheckDownloadYYBState(task.mUrl, task.mState, task.mReceiveDataLen, task.mTotalDataLen);
            }
        }
    }

    public void startYYBInstallIfDownloaded() {
        TMAssistantDownloadTaskInfo task = getYYBTask();
        // Installs only a finished download; any other state does nothing.
        if (task != null && task.mState == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_SUCCEED) {
            ApkUtils.installApk(mContext, task.mSavePath);
        }
    }

    @Override
    public void onDownloadProgressChanged(String url, long receivedLength, long totalLength) {
        YYBDownloadListener listener = mYybDownloadListener;
        if (url.equals(mYybUrl) && listener != null) {
            listener.onDownloadYYBProgressChanged(url, receivedLength, totalLength);
        }
    }

    @Override
    public void onDownloadStateChanged(String url, int state, int errorCode, String errorMsg) {
        // Callbacks for any address but the YYB download are dropped.
        if (!url.equals(mYybUrl)) {
            return;
        }
        YYBDownloadListener listener = mYybDownloadListener;
        if (listener != null) {
            listener.onDownloadYYBStateChanged(url, state, errorCode, errorMsg);
        }
        // The listener hears SUCCEED before the install starts, and the install follows only for a
        // download started with canContinue true.
        if (state == TMAssistantDownloadTaskInfo.DownloadSDKTaskState_SUCCEED && mInstallWhenDownloaded) {
            startYYBInstallIfDownloaded();
        }
    }

    @Override
    public void onDownloadSDKServiceInvalid() {
        YYBDownloadListener listener = mYybDownloadListener;
        // Reported only once a YYB download has been started; no flags are changed.
        if (listener != null && mYybUrl != null) {
            listener.onDownloadYYBStateChanged(mYybUrl, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED,
                    TMSelfUpdateErrorCode.SelfUpdateSDKErrorCode_DwonloadSDKServiceInvalid, "download service invalid");
        }
    }

    /**
     * Clears both flags but keeps the address and listeners, so cancelYYBDownload still reaches
     * the last download.
     */
    public void destroy() {
        TMSDKDownload.get().unRegisterDownloadTaskListener(this);
        mWaitingForYYB = false;
        mInstallWhenDownloaded = false;
    }
}
