package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * 登录配置回包：{"ret":0,"game_active_duration_report_conf":{...},"switches":{...}}
 */
public class LoginResponse extends BaseResponse {
    private JSONObject loginData;
    private JSONObject configData;

    @Override
    public void parseBody(JsonObjectWrapper response) {
        super.parseBody(response);
        loginData = response.optJSONObject("game_active_duration_report_conf");
        configData = response.optJSONObject("switches");
    }

    public JSONObject getLoginData() {
        return loginData;
    }

    public JSONObject getConfigData() {
        return configData;
    }
}
