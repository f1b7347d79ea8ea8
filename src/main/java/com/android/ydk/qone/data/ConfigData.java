/*
 * Plain mutable settings for one appKey. settingsKey starts equal to appKey, and every switch
 * defaults to on except imeiEnabled.
 */
package com.android.ydk.qone.data;

import com.android.ydk.qone.config.FeatureFlags;

/**
 * 单个 appKey 的配置：服务地址、采集开关与预设值
 */
public class ConfigData {
    public final String appKey;
    /** 本应用在 SettingsStore 中的配置键 */
    public String settingsKey;
    public String serverUrl = "";

    public String presetOaid;
    public String presetDeviceModel;
    public String presetImei;

    public boolean collectEnabled = true;
    public boolean oaidEnabled = true;
    public boolean deviceModelEnabled = true;
    public boolean imeiEnabled = false;
    public int featureMask = FeatureFlags.FLAGS.oaid | FeatureFlags.FLAGS.uniqueId;

    public ConfigData(String appKey) {
        this.appKey = appKey;
        this.settingsKey = appKey;
    }

    /**
     * True only when both collectEnabled and imeiEnabled are set, so with the defaults it returns
     * false.
     */
    public boolean isImeiEnabled() {
        return collectEnabled && imeiEnabled;
    }
}
