/*
 * Static helpers that read package metadata through PackageManager. Any lookup failure becomes a
 * neutral value (0, an empty string or false) instead of an exception. The app's own package name
 * is cached after the first read.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageInfoUtil {
    private static String cachedPackageName = "";

    /**
     * Returns 0 when the package manager is missing, the package is not found or the lookup
     * throws, so a failure looks the same as a real version code of 0.
     */
    public static int getVersionCode(Context ctx, String appPackageName) {
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager != null ? manager.getPackageInfo(appPackageName, 0) : null;
            if (info != null) {
                return info.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Catches Throwable, so any failure in the lookup, even a null context, yields an empty name.
     */
    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getAppVersion(Context ctx) {
        return getVersionNameOf(ctx, ctx.getPackageName());
    }

    public static String getVersionNameOf(Context context, String appPackageName) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager != null ? manager.getPackageInfo(appPackageName, 0) : null;
            if (info != null) {
                return info.versionName;
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Caches the first non-empty name in a static field, after which the context argument is
     * ignored. An empty package name is not cached, so it is read again on the next call.
     */
    public static String getCachedPackageName(Context context) {
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        String currentPackageName = context.getPackageName();
        cachedPackageName = currentPackageName;
        return currentPackageName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
