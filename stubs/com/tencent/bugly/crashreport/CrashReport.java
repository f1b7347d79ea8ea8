// Stand-in for Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport), which can't be had:
// it only remembers what the app set it up with; no report leaves the device.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }

    /** The app id given to initCrashReport, null before. */
    public static String getAppId() {
        return appId;
    }
}
