package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * 登录配置到达后的处理：记下活跃时长配置已更新，下发的开关交给 SwitchManager。
 */
public class LoginStateManager {
    private static volatile LoginStateManager instance;

    public static LoginStateManager getInstance() {
        if (instance == null) {
            synchronized (LoginStateManager.class) {
                if (instance == null) {
                    instance = new LoginStateManager();
                }
            }
        }
        return instance;
    }

    public void onLoginSuccess() {
        Logger.debug("GameActiveDurationReportConfig", "login config updated: "
                + ServerConfigManager.getInstance().getLoginInfo());
    }

    public void handleConfig(Object config) {
        if (config instanceof JSONObject) {
            SwitchManager.getInstance().parseSwitches((JSONObject) config);
        }
    }
}
