/*
 * Immutable key and default pair with no lookup logic of its own.
 */
package com.android.ydk.qone.option;

/**
 * 字符串配置项
 */
public class StringConfig {
    public final String key;
    public final String defaultValue;

    public StringConfig(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
