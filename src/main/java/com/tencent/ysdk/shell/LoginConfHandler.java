/*
 * Reacts to a freshly fetched login config. It logs the server's login info and passes a delivered
 * switch object to SwitchManager.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * 登录配置到达后的处理：记下活跃时长配置已更新，下发的开关交给 SwitchManager。
 */
public class LoginConfHandler {
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile LoginConfHandler instance;

    public static LoginConfHandler getInstance() {
        if (instance == null) {
            synchronized (LoginConfHandler.class) {
                if (instance == null) {
                    instance = new LoginConfHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing but log, reading the login info from ServerConfigManager.
     */
    public void onLoginConfUpdated() {
        Logger.debug("GameActiveDurationReportConfig", "login config updated: "
                + ServerConfigManager.getInstance().getLoginInfo());
    }

    public void handleSwitches(Object switches) {
        // A null value, or anything that is not a JSONObject, is ignored.
        if (switches instanceof JSONObject) {
            SwitchManager.getInstance().parseSwitches((JSONObject) switches);
        }
    }
}
