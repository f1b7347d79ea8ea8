/*
 * Self-update module: init, update check and start, YYB installer handling, foreground hook.
 */
package com.tencent.tmassistantbase.module.entry;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;

public interface ISelfUpdateInterface extends ISDKCommonInterface {
    /**
     * Both init calls take the same arguments and may throw NameNotFoundException, the package
     * manager's error for an unknown package.
     */
    int initSelfUpdate(Context context, String channelId, ITMSelfUpdateListener selfUpdateListener, YYBDownloadListener yybDownloadListener, Bundle extras)
            throws PackageManager.NameNotFoundException;

    int initSelfUpdateDebug(Context context, String channelId, ITMSelfUpdateListener selfUpdateListener, YYBDownloadListener yybDownloadListener, Bundle extras)
            throws PackageManager.NameNotFoundException;

    /**
     * The host calls this from its activities' resume so the module can react when the app returns
     * to the foreground.
     */
    void onActivityResume();

    void startPreDownloadYYB(boolean canContinue);

    void checkSelfUpdate();

    /**
     * The flag chooses whether the update goes through YYB; the int is the call's result code.
     */
    int startSelfUpdate(boolean useYYB);

    void cancelYYBDownload();

    void checkYYBDownloaded();

    int checkYYBInstallState();

    void startYYBInstallIfDownloaded();
}
