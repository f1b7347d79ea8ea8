/*
 * Thin wrappers over the context's PackageManager: getPackageInfo turns any lookup failure into
 * null, while getScreenOrientation lets NameNotFoundException reach the caller.
 */
package com.tencent.ysdk.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Package-manager helpers of the shell. */
public class PackageUtils {
    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic package info, without activities or other
            // components.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The manifest's screenOrientation of an activity . */
    public static int getScreenOrientation(Context context, String packageName, String activityName)
            throws PackageManager.NameNotFoundException {
        // The result is one of ActivityInfo's SCREEN_ORIENTATION constants as declared for that
        // activity.
        ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, activityName), 0);
        return info.screenOrientation;
    }
}
