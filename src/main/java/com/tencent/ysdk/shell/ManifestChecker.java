/*
 * Validates manifest settings for SDK activities and reports problems by logging under YSDK_CHECK
 * and, by default, showing a long toast. The check helpers return false after reporting a
 * mismatch, and isActivityDeclared asks the PackageManager whether an intent resolves to a given
 * activity of the app itself. All of them read the context from YSDKCore, which must already hold
 * one.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.List;

public abstract class ManifestChecker {
    public ManifestChecker() {
    }

    public static void showError(String msg) {
        showErrorWithToast(msg, true);
    }

    public static void showErrorWithToast(String msg, boolean showToast) {
        String errorRet = "YSDK Error: " + msg;
        Logger.error("YSDK_CHECK", errorRet);
        // Toast.makeText needs a thread with a Looper, so callers that ask for a toast must run on
        // one, such as the main thread.
        if (showToast) {
            Toast.makeText(YSDKCore.getInstance().getContext(), "YSDK配置自检发现配置错误,请结合日志进一步分析 \n" + errorRet, Toast.LENGTH_LONG).show();
        }

    }

    protected static boolean checkOrientation(ActivityInfo actInfo, String actName) {
        return true;
    }

    protected static boolean checkTheme(ActivityInfo actInfo, String actName) {
        // Exact resource id match: a theme derived from Theme.Translucent.NoTitleBar has a
        // different id and fails.
        if (actInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
            showError("AndroidMainfest: the theme of " + actName + " must be Theme.Translucent.NoTitleBar");
            return false;
        } else {
            return true;
        }
    }

    protected static boolean checkConfigChanges(ActivityInfo actInfo, String actName) {
        int requiredConfigChanges = 160;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            requiredConfigChanges = 1184;
        }

        // Every bit of the mask must be set, and extra bits are allowed. For example configChanges
        // 128 gives 128 & 160 = 128, not 160, so the check fails.
        if ((actInfo.configChanges & requiredConfigChanges) != requiredConfigChanges) {
            String message;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                message = "AndroidMainfest: the configChanges of " + actName + " must be orientation|keyboardHidden";
            } else {
                message = "AndroidMainfest: the configChanges of " + actName + " must be orientation|screenSize|keyboardHidden";
            }

            showError(message);
            return false;
        } else {
            return true;
        }
    }

    public static boolean isActivityDeclared(Intent intent, String activityName) {
        PackageManager pm = YSDKCore.getInstance().getContext().getPackageManager();
        if (pm == null) {
            Logger.error("YSDK_CHECK", "PackageManager is null, check fail.");
            return false;
        } else {
            // Changes the caller's intent so that only this app's activities can match.
            intent.setPackage(YSDKCore.getInstance().getContext().getPackageName());
            List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean isDeclared = false;
            String packageName = YSDKCore.getInstance().getContext().getPackageName();

            for (ResolveInfo info : resolveInfo) {
                // Both package and class name must match; the first match ends the loop.
                if (packageName.equals(info.activityInfo.packageName) && activityName.equals(info.activityInfo.name)) {
                    isDeclared = true;
                    break;
                }
            }

            if (!isDeclared) {
                String errorRet = "the intent-filter of " + activityName + " has not be configured correctly";
                Logger.error("YSDK_CHECK", errorRet);
            }

            return isDeclared;
        }
    }
}
