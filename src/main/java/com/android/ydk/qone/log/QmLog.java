/*
 * Writes messages under qm_tag with a "Qm-Core-Error: " or "Qm-Core-Info: " prefix plus the
 * caller's tag, formatted with args through Logger.buildMessage. Nothing is logged unless
 * Logger.isEnabled() is true.
 */
package com.android.ydk.qone.log;

import android.util.Log;

public class QmLog {
    public static void error(String tag, String msg, Object... args) {
        if (Logger.isEnabled()) {
            Log.e("qm_tag", Logger.buildMessage("Qm-Core-Error: " + tag + " " + msg, args));
        }
    }

    public static void logThrowable(Throwable e) {
        if (Logger.isEnabled()) {
            e.printStackTrace();
        } else {
            // With logging off, the throwable's message is only read and nothing is printed.
            e.getMessage();
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (Logger.isEnabled()) {
            Log.i("qm_tag", Logger.buildMessage("Qm-Core-Info: " + tag + " " + msg, args));
        }
    }

}
