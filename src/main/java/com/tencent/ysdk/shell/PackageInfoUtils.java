package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * Looks up package info for one fixed package name and keeps the first result in a static field,
 * so later calls skip the package manager.
 */
public class PackageInfoUtils {

    private static PackageInfo cachedPackageInfo;

    public static PackageInfo getQqDownloaderPackageInfo() {
        if (cachedPackageInfo != null) {
            return cachedPackageInfo;
        }
        Context context = YSDKCore.getInstance().getAppContext();
        PackageManager packageManager = PackageUtils.getPackageManager(context);
        try {
            cachedPackageInfo = packageManager.getPackageInfo("com.tencent.android.qqdownloader", 0);
            return cachedPackageInfo;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached when the package is not installed; nothing is cached, so the next call queries
        // again.
        return null;
    }
}
