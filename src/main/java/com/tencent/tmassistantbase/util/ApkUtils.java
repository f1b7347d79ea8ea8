/*
 * Starts an installed app and hands a downloaded APK to the system installer.
 */
package com.tencent.tmassistantbase.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Both helpers log and return instead of throwing when the app or the file is missing.
 */
public class ApkUtils {
    private static final String TAG = "ApkUtils";

    public static void launchApp(Context context, String packageName) {
        // This is null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            TMLog.e(TAG, "launchApp: no launch intent for " + packageName);
            return;
        }
        // NEW_TASK is needed because the context may be the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The host's FileProvider ("<package>.fileProvider") serves the file on API 24 and later. */
    public static boolean installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        // A missing file returns false before any intent is built.
        if (!file.exists()) {
            TMLog.e(TAG, "installApk: file not found " + apkPath);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // If the authority is not declared, or the file lies outside the provider's paths,
                // this throws IllegalArgumentException; the catch below turns that into false.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            // True means only that the installer screen was started; it says nothing about whether
            // the app was installed.
            return true;
        } catch (Exception e) {
            TMLog.e(TAG, "installApk failed", e);
            return false;
        }
    }
}
