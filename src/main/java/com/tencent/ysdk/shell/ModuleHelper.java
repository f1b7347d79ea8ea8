package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.shell.framework.YSDKCore;

/** Start-up helpers of YSDKCore for the debug environment. */
public class ModuleHelper {
    /** Test environment: the YSDK server address every request uses (UrlBuilder reads it through YSDKCore.getDebugUrl). */
    public static void applyDebugUrl(String url) {
        Logger.debug("YSDK_DEBUG", "debug server: " + url);
    }

    /** With debug logging on: the floating debug helper over the current activity. */
    public static void initDebugEntry() {
        Activity activity = YSDKCore.getInstance().getActivity();
        if (activity != null) {
            DebugToolManager.getInstance().startFloating(activity);
        }
    }

    /** Tips to the user come from the modules (message box, icon); nothing to set up before them. */
    public static void initUserTips() {
        Logger.debug("YSDK_DEBUG", "user tips by modules");
    }
}
