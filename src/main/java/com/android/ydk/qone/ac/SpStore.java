/*
 * Per-appKey wrapper around a private SharedPreferences file named "qone_" plus the key, with
 * instances cached in a static map. Reads return "" or 0 when a key is absent. Writes go through
 * apply, so they reach disk asynchronously.
 */
package com.android.ydk.qone.ac;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.ydk.qone.info.SdkInfoProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 appKey 分开的 SharedPreferences 存储；取不到的字符串为 ""
 */
public class SpStore {
    public static final Map<String, SpStore> instances = new ConcurrentHashMap<String, SpStore>();

    public final SharedPreferences preferences;

    public SpStore(String appKey) {
        // The shared SDK context must be set before the first getInstance for a key; a null
        // context throws here.
        Context context = SdkInfoProxy.getInstance().getContext();
        this.preferences = context.getSharedPreferences("qone_" + appKey, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads asking for the same new key get one instance; the
     * concurrent map alone doesn't cover the gap between get and put.
     */
    public static synchronized SpStore getInstance(String appKey) {
        SpStore instance = instances.get(appKey);
        if (instance == null) {
            instance = new SpStore(appKey);
            instances.put(appKey, instance);
        }
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    /**
     * A missing key reads as 0, which can't be told apart from a stored 0.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
