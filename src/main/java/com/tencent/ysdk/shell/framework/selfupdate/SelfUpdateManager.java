/*
 * YSDK's side of the self-update: while the cloud switch allows it, the first resume inits the
 * self-update SDK (against the YSDK server address), and each return to the foreground asks it
 * for a newer version of the game. A newer one is updated through YYB when YYB is installed, else
 * through the SDK's own download and install.
 */
package com.tencent.ysdk.shell.framework.selfupdate;

import android.app.Activity;

import com.tencent.tmassistantbase.common.GlobalManager;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;
import com.tencent.tmselfupdatesdk.module.apkupdate.SaveUpdateManager;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.SwitchManager;
import com.tencent.ysdk.shell.framework.ChannelManager;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * Passed as both listeners to the SDK's init, so update info and download progress arrive here.
 * One shared instance keeps the two flags across activities.
 */
public class SelfUpdateManager implements ITMSelfUpdateListener, YYBDownloadListener {
    private static final String TAG = "YSDK_SELF_UPDATE";
    private static volatile SelfUpdateManager instance;
    /**
     * Set only after init returns. An init that throws leaves it false, so the next resume tries
     * again.
     */
    private boolean inited = false;
    /**
     * Cleared by onBackground. It allows one update check per stay in the foreground, so resuming
     * another activity in the same stay does not check again.
     */
    private boolean checkedInForeground = false;

    /**
     * onResume does not consult this switch itself.
     */
    public static boolean isEnabled() {
        return SwitchManager.getInstance().isSelfUpdateEnabled();
    }

    public static SelfUpdateManager getInstance() {
        // Double-checked locking on the class. The volatile field keeps a half-built instance from
        // being seen.
        if (instance == null) {
            synchronized (SelfUpdateManager.class) {
                if (instance == null) {
                    instance = new SelfUpdateManager();
                }
            }
        }
        return instance;
    }

    public void onResume(Activity activity) {
        if (!inited) {
            try {
                // The server address is set ahead of init, so the SDK starts with the address from
                // the core's getDebugUrl.
                GlobalManager.self().setServerUrl(YSDKCore.getInstance().getDebugUrl());
                int ret = TMSelfUpdateManager.getInstance().init(activity, ChannelManager.getInstance().getApkChannelId(), this, this, null);
                Logger.debug(TAG, "init self update: " + ret);
                inited = true;
            } catch (Throwable t) {
                Logger.error(TAG, "init self update failed: " + t);
                return;
            }
        }
        // Forwarded on every resume once init has succeeded, even when the check is skipped.
        TMSelfUpdateManager.getInstance().onActivityResume();
        if (!checkedInForeground) {
            // The flag is set before the call, so a check that throws still counts for this
            // foreground stay.
            checkedInForeground = true;
            TMSelfUpdateManager.getInstance().checkSelfUpdate();
        }
    }

    public void onBackground() {
        checkedInForeground = false;
    }

    @Override
    public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo updateInfo) {
        Logger.debug(TAG, "update info: " + updateInfo);
        // A non-OK status or a no-update answer starts nothing.
        if (updateInfo.getStatus() != TMSelfUpdateUpdateInfo.STATUS_OK
                || updateInfo.getUpdateMethod() == TMSelfUpdateUpdateInfo.UpdateMethod_NoUpdate) {
            return;
        }
        // The YYB path is taken only when the SDK reports YYB as installed. Any other state falls
        // back to the SDK's own download.
        boolean useYYB = TMSelfUpdateManager.getInstance().checkYYBInstallState() == SaveUpdateManager.YYB_INSTALLED;
        int ret = TMSelfUpdateManager.getInstance().startSelfUpdate(useYYB);
        Logger.debug(TAG, "startSelfUpdate useYYB=" + useYYB + " ret=" + ret);
    }

    /**
     * The download and YYB callbacks only log; nothing here acts on progress or errors.
     */
    @Override
    public void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
        Logger.debug(TAG, "update download " + receiveDataLen + "/" + totalDataLen);
    }

    @Override
    public void onDownloadAppStateChanged(int state, int errorCode, String errorMsg) {
        Logger.debug(TAG, "update download state " + state + " error " + errorCode + " " + errorMsg);
    }

    @Override
    public void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen) {
        Logger.debug(TAG, "YYB download " + receiveDataLen + "/" + totalDataLen);
    }

    @Override
    public void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg) {
        Logger.debug(TAG, "YYB download state " + state + " error " + errorCode + " " + errorMsg);
    }

    @Override
    public void onCheckDownloadYYBState(String url, int state, long receiveDataLen, long totalDataLen) {
        Logger.debug(TAG, "YYB downloaded state " + state);
    }
}
