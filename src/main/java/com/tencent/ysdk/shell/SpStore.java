/*
 * Wraps the private SharedPreferences file named by NAME, looked up from YSDKCore's app context on
 * every call. Until that context exists, writes and removals do nothing and reads return the
 * caller's default. A null value removes the key, and every write is committed with apply.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * The shell's key-value store (SharedPreferences "ysdk_sp"). Booleans and numbers keep their type; any other value is
 * stored as its text, so what get returns can be cast to String.
 */
public class SpStore {
    private static final String NAME = "ysdk_sp";

    private static SharedPreferences prefs() {
        Context ctx = YSDKCore.getInstance().getAppContext();
        return ctx == null ? null : ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // For example, a Double 1.5 is stored as the string "1.5".
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static Object get(String key, Object defValue) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return defValue;
        }
        // Reading through getAll returns the value in the type it was stored with, e.g. an Integer
        // 5 for a key written with 5.
        Object value = sp.getAll().get(key);
        return value == null ? defValue : value;
    }

    public static String getString(String key, String defValue) {
        Object value = get(key, defValue);
        // Turns a stored number or boolean into text, e.g. Integer 5 becomes "5"; a null default
        // gives null.
        return value == null ? null : value.toString();
    }

    public static void remove(String key) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
