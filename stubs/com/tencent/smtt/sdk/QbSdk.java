/*
 * Stand-in for the X5 web view SDK's QbSdk (the maker's browser-core loader, which can't be had): it keeps the
 * settings it is given and, having no X5 core, reports at once that the system WebView is used
 * (onViewInitFinished(false)).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static int coreMinVersion;
    private static boolean forceSystemWebView;
    private static final Map<String, Object> settings = new HashMap<>();

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setCoreMinVersion(int version) {
        coreMinVersion = version;
    }

    public static void forceSysWebView() {
        forceSystemWebView = true;
    }

    public static boolean isForcedSysWebView() {
        return forceSystemWebView;
    }

    public static void setUserID(Context context, Bundle params) {
    }

    public static void initTbsSettings(Map<String, Object> map) {
        if (map != null) {
            settings.putAll(map);
        }
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
