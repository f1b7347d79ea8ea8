/*
 * Parses the login-config reply, keeping the active-duration report config and the switches as raw
 * JSON objects.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * 登录配置回包：{"ret":0,"game_active_duration_report_conf":{...},"switches":{...}}
 */
public class LoginConfResponse extends BaseResponse {
    private JSONObject activeDurationReportConfig;
    private JSONObject switches;

    @Override
    public void parseBody(JsonObjectWrapper response) {
        super.parseBody(response);
        // Both fields are read whatever ret is. Either is null when its key is missing or not an
        // object.
        activeDurationReportConfig = response.optJSONObject("game_active_duration_report_conf");
        switches = response.optJSONObject("switches");
    }

    public JSONObject getActiveDurationReportConfig() {
        return activeDurationReportConfig;
    }

    public JSONObject getSwitches() {
        return switches;
    }
}
