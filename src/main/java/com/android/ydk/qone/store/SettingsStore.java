/*
 * Holds string settings in one shared concurrent map. get returns null for absent keys and throws
 * on a null key.
 */
package com.android.ydk.qone.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Simple key-value store
 */
public class SettingsStore {

    public static  Map<String, String> values = new ConcurrentHashMap<String, String>();

    public static String get(String key) {
        return values.get(key);
    }
}
