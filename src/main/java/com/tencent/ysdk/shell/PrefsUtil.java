/*
 * SharedPreferences wrappers that tolerate bad input: a null store or an empty key makes a read
 * return the default and makes a write do nothing.
 */
package com.tencent.ysdk.shell;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsUtil {
    public static String getString(SharedPreferences shared, String key, String defaultValue) {
        if (shared == null) {
            return defaultValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return shared.getString(key, defaultValue);
    }

    public static void putString(SharedPreferences prefs, String key, String t) {
        if (prefs == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }
        // apply() updates the in-memory value at once and writes to disk asynchronously, so a
        // write may not be persisted if the process dies right away.
        editor.putString(key, t).apply();
    }

    public static void putBoolean(SharedPreferences shared, String key, boolean value) {
        if (shared == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = shared.edit();
        if (editor == null) {
            return;
        }
        editor.putBoolean(key, value).apply();
    }
}
