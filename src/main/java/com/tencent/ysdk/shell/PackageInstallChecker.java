/*
 * Answers whether Android packages are installed, using the strings "1" and "0" rather than
 * booleans. Results are kept in a shared static map keyed by package name. It also reads the
 * installed version code of one fixed package.
 */
package com.tencent.ysdk.shell;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Map;

public class PackageInstallChecker {
    /**
     * Holds only results whose lookup returned without exception, so later calls skip the
     * PackageManager query.
     */
    private static final Map cache = new HashMap();

    public static String isPackageInstalled(String packageName) {
        // Null or empty names give "0" before the cache or PackageManager is touched.
        if (TextUtils.isEmpty(packageName)) {
            return "0";
        }
        if (cache.containsKey(packageName)) {
            return (String) cache.get(packageName);
        }
        String installed;
        PackageManager pm = PackageUtils.getPackageManager(YSDKCore.getInstance().getAppContext());
        try {
            installed = pm.getPackageInfo(packageName, 0) != null ? "1" : "0";
            cache.put(packageName, installed);
            return installed;
        } catch (PackageManager.NameNotFoundException nnfe) {
            return "0";
        }
    }

    public static String isQqInstalled() {
        return isPackageInstalled("com.tencent.mobileqq");
    }

    public static String isQqLiveInstalled() {
        return isPackageInstalled("com.tencent.qqlive");
    }

    public static String isQqBrowserInstalled() {
        return isPackageInstalled("com.tencent.mtt");
    }
    public static String isQqDownloaderInstalled() {
       return isPackageInstalled("com.tencent.android.qqdownloader");
    }

    public static int getQqDownloaderVersionCode () {
        Application application = YSDKCore.getInstance().getAppContext();
        // -2 means there is no application context, and -1 means the lookup threw.
        if (application == null) {
            return -2;
        }
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo("com.tencent.android.qqdownloader", 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
