/*
 * Writes messages to the Android log under the tag oaid_tag at error, info or debug level,
 * formatted by Logger.buildMessage, and only when Logger.isEnabled() is true.
 */
package com.android.ydk.qone.log;

import android.util.Log;

public class OaidLog {
    public static void error(String msg) {
        if (Logger.isEnabled()) {
            Log.e("oaid_tag", Logger.buildMessage(msg));
        }
    }

    public static void info(String msg) {
        if (Logger.isEnabled()) {
            Log.i("oaid_tag", Logger.buildMessage(msg));
        }
    }

    public static void debug(String msg) {
        if (Logger.isEnabled()) {
            Log.d("oaid_tag", Logger.buildMessage(msg));
        }
    }
}
