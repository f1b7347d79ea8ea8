/*
 * Reads the yyb_platform object of a JSON payload into four string fields, which callers read
 * through getters. parse returns the shared EMPTY instance when the JSON or that object is
 * missing, so callers get all-empty fields rather than null.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * 云游戏下发的应用宝平台信息（"yyb_platform"：渠道号、平台号、链路号、业务号）。
 */
public class PlatformInfo {
    /**
     * Returned by every parse that finds no platform object; its fields are never set.
     */
    public static final PlatformInfo EMPTY = new PlatformInfo();
    private String channelId = "";
    private String platformId = "";
    private String linkId = "";
    private String bizId = "";

    public static PlatformInfo parse(JSONObject json) {
        JSONObject platform = json == null ? null : json.optJSONObject("yyb_platform");
        if (platform == null) {
            return EMPTY;
        }
        PlatformInfo info = new PlatformInfo();
        // optString gives an empty string for a missing key, so each field stays non-null.
        info.channelId = platform.optString("channelId");
        info.platformId = platform.optString("platformId");
        info.linkId = platform.optString("linkId");
        info.bizId = platform.optString("bizId");
        return info;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getBizId() {
        return bizId;
    }

    @Override
    public String toString() {
        return "PlatformInfo{channelId='" + channelId + "', platformId='" + platformId + "', linkId='" + linkId
                + "', bizId='" + bizId + "'}";
    }
}
