/*
 * Log of the self-update and download SDK; GlobalManager.switchLog turns it on and off.
 */
package com.tencent.tmassistantbase.util;

import android.util.Log;

import com.tencent.tmassistantbase.common.GlobalManager;

/**
 * Every call checks isLogEnabled again, so switching logging takes effect at once; when logging is
 * off, callers still build their message strings.
 */
public class TMLog {
    public static void i(String tag, String msg) {
        if (GlobalManager.self().isLogEnabled()) {
            Log.i(tag, msg);
        }
    }

    /**
     * The warning level exists only in this form, with a Throwable.
     */
    public static void w(String tag, String msg, Throwable t) {
        if (GlobalManager.self().isLogEnabled()) {
            Log.w(tag, msg, t);
        }
    }

    public static void e(String tag, String msg) {
        if (GlobalManager.self().isLogEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (GlobalManager.self().isLogEnabled()) {
            Log.e(tag, msg, t);
        }
    }
}
