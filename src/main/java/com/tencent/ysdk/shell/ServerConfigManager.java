/*
 * Holds the login configuration returned by the server, as one lazily created shared instance.
 * requestLogin posts a request through the dispatcher. On a zero result code, the callback parses
 * the active-duration report config into loginInfo, then notifies the login-conf handler and
 * passes it the switches. getLoginInfo returns null until such a response arrives.
 */
package com.tencent.ysdk.shell;

/**
 * 保存服务器返回的登录配置信息
 */
public class ServerConfigManager {

    private volatile static ServerConfigManager instance;
    private GameActiveDurationReportConfig loginInfo = null;


    private ServerConfigManager() {

    }


    public static ServerConfigManager getInstance() {
        if (instance == null) {
            synchronized (FeatureSwitch.class) {
                if (instance == null) {
                    instance = new ServerConfigManager();
                }
            }
        }

        return instance;
    }

    public GameActiveDurationReportConfig getLoginInfo() {
        return loginInfo;
    }

    public void requestLogin(int loginStage) {
        // Stages other than 0 and 1 send nothing.
        if (loginStage == 0 || loginStage == 1) {
            LoginConfRequest request = new LoginConfRequest(new ResponseCallback<LoginConfResponse>() {

                @Override
                public void onResponse(LoginConfResponse response) {
                    if (response.resultCode == 0) {
                        loginInfo = GameActiveDurationReportConfig.parse(response.getActiveDurationReportConfig());

                        LoginConfHandler.getInstance().onLoginConfUpdated();
                        LoginConfHandler.getInstance().handleSwitches(response.getSwitches());
                    }
                }
            });
            RequestDispatcher.getInstance().post(request);
        }

    }
}
