/*
 * Integer setting looked up by key in a JSON config string, falling back to defaultValue.
 */
package com.android.ydk.qone.option;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整数配置项，配置 JSON 中没有时取默认值
 */
public class IntConfig {
    public final String key;
    public final int defaultValue;

    public IntConfig(String key, int defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public int getValue(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return defaultValue;
        }
        try {
            // optInt coerces numbers and numeric strings: "5" gives 5 and 5.9 gives 5. A
            // non-numeric value falls back to defaultValue.
            return new JSONObject(raw).optInt(key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
