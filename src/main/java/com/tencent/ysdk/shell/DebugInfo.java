/*
 * Parses a JSON debug command into a holder of five strings exposed through getters, returning
 * null and logging a warning when the text cannot be parsed.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * 调试信息指令内容：target 为允许查看的用户（须在后台开关配置中），其余为弹窗展示的信息。
 */
public class DebugInfo {
    private String target = "";
    private String yybGuid = "";
    private String deviceId = "";
    private String openId = "";
    private String extraData = "";

    /**
     * A key absent from the JSON becomes "" because optString defaults to an empty string, so a
     * parsed instance never holds null. The JSON key "guid" fills yybGuid, and any exception
     * during parsing is caught.
     */
    public static DebugInfo parse(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            DebugInfo info = new DebugInfo();
            info.target = json.optString("target");
            info.yybGuid = json.optString("guid");
            info.deviceId = json.optString("deviceId");
            info.openId = json.optString("openId");
            info.extraData = json.optString("extraData");
            return info;
        } catch (Exception e) {
            Logger.warn("YSDK", "DebugInfo parse fail " + e.getMessage());
            return null;
        }
    }

    public String getTarget() {
        return target;
    }

    public String getYybGuid() {
        return yybGuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getExtraData() {
        return extraData;
    }
}
