/*
 * A lazily built singleton that looks up the module registered as "icon" on each call and forwards
 * lifecycle events to it; when no such module is found, the events are dropped.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

/** Hands the game activity's lifecycle to the floating-icon module ("icon") and answers its versions. */
public class ActivityTracker {
    private static volatile ActivityTracker instance;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    private IconModule icon() {
        BaseModule module = ModuleManager.getInstance().getModule("icon");
        // A missing module and one that is not an IconModule both give null, which every caller
        // treats as no icon.
        return module instanceof IconModule ? (IconModule) module : null;
    }

    /**
     * Only onDestroy passes the activity on; resume and pause ignore it.
     */
    public void onResume(Activity activity) {
        IconModule icon = icon();
        if (icon != null) {
            icon.onResume();
        }
    }

    public void onPause(Activity activity) {
        IconModule icon = icon();
        if (icon != null) {
            icon.onPause();
        }
    }

    public void onDestroy(Activity activity) {
        IconModule icon = icon();
        if (icon != null) {
            icon.onDestroy(activity);
        }
    }

    public String getIconVersion() {
        IconModule icon = icon();
        // Without the module, the version comes from config key YSDK_ICON_VERSION, defaulting to
        // "YSDK_2".
        return icon != null ? icon.getIconVersion() : ConfigReader.getString("YSDK_ICON_VERSION", "YSDK_2");
    }

    public String getVersion() {
        return getIconVersion();
    }
}
