/*
 * Log calls of the download SDK; they go to TMLog.
 */
package com.tencent.tmassistantbase.util;

public class XLog {
    public static void i(String tag, String msg) {
        TMLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        TMLog.e(tag, msg);
    }
}
