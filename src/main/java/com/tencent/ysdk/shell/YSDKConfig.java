/*
 * Holds one switch entry parsed from JSON: a key, an on/off flag, a version and a list of string
 * values that are checked by membership.
 */
package com.tencent.ysdk.shell;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台下发的一项 YSDK 开关配置：按 key（openid/appid/all）生效，values 为其适用的 openid 或 appid，
 * version 大的覆盖小的。
 */
public class YSDKConfig {
    /**
     * Fallback entry with key "all", enabled and version 0. Its value list is empty, so matches()
     * returns false for every query.
     */
    public static final YSDKConfig DEFAULT = new YSDKConfig("all", true, 0, new ArrayList<String>());

    private final String key;
    private final boolean enabled;
    private final long version;
    private final List<String> values;

    YSDKConfig(String key, boolean enabled, long version, List<String> values) {
        this.key = key;
        this.enabled = enabled;
        this.version = version;
        this.values = values;
    }

    public static YSDKConfig parse(JSONObject json) {
        // An object with no key, or with an empty key, gives null rather than an entry.
        if (json == null || json.optString("key").length() == 0) {
            return null;
        }
        List<String> values = new ArrayList<String>();
        JSONArray array = json.optJSONArray("values");
        // A missing values array leaves the list empty. Each element is read as a string.
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.optString(i));
        }
        // enabled is true only when the field is absent or equals 1, so 0 or 2 disable the entry.
        // A missing version becomes 0.
        return new YSDKConfig(json.optString("key"), json.optInt("enabled", 1) == 1, json.optLong("version"), values);
    }

    /**
     * Exact, case-sensitive membership in the parsed values.
     */
    public boolean matches(String query) {
        return values.contains(query);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getKey() {
        return key;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "YSDKConfig{key=" + key + ", enabled=" + enabled + ", version=" + version + ", values=" + values + "}";
    }
}
