/*
 * Writes the shell's log to Android's log. It filters by a level that init sets. A message that is
 * a Throwable is logged as its stack trace. The dozens of short names such as d, logInfo and print
 * all funnel into write with a fixed priority.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.util.Log;

/**
 * The shell's log. YSDKCore.initLogConfig sets the level from ysdkconf.ini's YSDK_LOG_LEVEL:
 * 0 logs nothing, 1 (default) logs everything, 2 warnings and errors, 3 errors only.
 */
public class Logger {
    public static final String DEFAULT_TAG = "YSDK";
    /**
     * Volatile, because init may run on a different thread from the loggers.
     */
    private static volatile int level = 1;
    private static String appId = "";

    public static void init(Context context, String qqAppId, String logLevel) {
        appId = qqAppId == null ? "" : qqAppId;
        try {
            // A null level reads as 1. Text that is not a number also falls back to 1. Surrounding
            // spaces are trimmed first.
            level = Integer.parseInt(logLevel == null ? "1" : logLevel.trim());
        } catch (NumberFormatException e) {
            level = 1;
        }
    }

    private static void write(int priority, String tag, Object msg) {
        // 0 or any negative level silences everything.
        if (level <= 0) {
            return;
        }
        // Level 2 drops anything below WARN, so an INFO message is filtered out. Level 3 or higher
        // keeps only ERROR. Level 1, and any other positive value not caught above, passes
        // everything.
        int min = level == 2 ? Log.WARN : level >= 3 ? Log.ERROR : Log.VERBOSE;
        if (priority < min) {
            return;
        }
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        // A null tag falls back to "YSDK".
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }

    public static void debug(Object msg) { write(Log.DEBUG, DEFAULT_TAG, msg); }
    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void info(Object msg) { write(Log.INFO, DEFAULT_TAG, msg); }
    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg); }
    public static void warn(Object msg) { write(Log.WARN, DEFAULT_TAG, msg); }
    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg); }
    public static void error(Object msg) { write(Log.ERROR, DEFAULT_TAG, msg); }
    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    /**
     * The aliases below log at DEBUG, INFO, WARN or ERROR exactly like the named methods they
     * call.
     */
    public static void log(Object msg) { debug(msg); }
    public static void log(String tag, Object msg) { debug(tag, msg); }
    public static void d(Object msg) { debug(msg); }
    public static void d(String tag, Object msg) { debug(tag, msg); }
    public static void i(Object msg) { info(msg); }
    public static void i(String tag, Object msg) { info(tag, msg); }
    public static void w(Object msg) { warn(msg); }
    public static void w(String tag, Object msg) { warn(tag, msg); }
    public static void e(Object msg) { error(msg); }
    public static void e(String tag, Object msg) { error(tag, msg); }

    public static void logDebug(Object msg) { debug(msg); }
    public static void logDebug(String tag, Object msg) { debug(tag, msg); }
    public static void logInfo(Object msg) { info(msg); }
    public static void logInfo(String tag, Object msg) { info(tag, msg); }
    public static void logWarn(Object msg) { warn(msg); }
    public static void logWarn(String tag, Object msg) { warn(tag, msg); }
    public static void logError(Object msg) { error(msg); }
    public static void logError(String tag, Object msg) { error(tag, msg); }

    public static void debugMessage(Object msg) { debug(msg); }
    public static void debugMessage(String tag, Object msg) { debug(tag, msg); }
    public static void errorMessage(Object msg) { error(msg); }
    public static void print(Object msg) { debug(msg); }

    /**
     * Logs exceptions at DEBUG here, while logException and printException log at ERROR.
     */
    public static void debugException(String tag, Throwable e) { write(Log.DEBUG, tag, e); }
    public static void logException(String tag, Throwable e) { write(Log.ERROR, tag, e); }
    public static void printException(String tag, Throwable e) { write(Log.ERROR, tag, e); }
}
