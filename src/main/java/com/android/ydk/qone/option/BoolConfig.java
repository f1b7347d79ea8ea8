/*
 * Boolean setting keyed in a JSON config. defaultValue is defaultFlag as a string, "1" or "0".
 */
package com.android.ydk.qone.option;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布尔配置项："1" 为开，配置 JSON 中没有时取默认值
 */
public class BoolConfig {
    public final String key;
    public final String defaultValue;
    public final boolean defaultFlag;

    public BoolConfig(String key, boolean defaultFlag) {
        this.key = key;
        this.defaultFlag = defaultFlag;
        this.defaultValue = defaultFlag ? "1" : "0";
    }

    /** 从配置 JSON 中读本项的值，读不到时返回 def */
    public String read(String raw, String def) {
        if (TextUtils.isEmpty(raw)) {
            return def;
        }
        try {
            // Empty raw, malformed JSON and a missing key all return def. A present non-string
            // value is stringified by optString, so a number 1 becomes "1".
            return new JSONObject(raw).optString(key, def);
        } catch (JSONException e) {
            return def;
        }
    }
}
