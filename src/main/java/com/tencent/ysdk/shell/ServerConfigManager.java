package com.tencent.ysdk.shell;

/**
 * 保存服务器返回的登录配置信息
 */
public class ServerConfigManager {

    private volatile static ServerConfigManager instance;
    private LoginInfo loginInfo = null;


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

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void requestLogin(int loginStage) {
        if (loginStage == 0 || loginStage == 1) {
            LoginRequest2 request = new LoginRequest2(new ResponseCallback<LoginResponse>() {

                @Override
                public void onResponse(LoginResponse response) {
                    if (response.resultCode == 0) {
                        loginInfo = LoginInfo.parse(response.getLoginData());

                        LoginStateManager.getInstance().onLoginSuccess();
                        LoginStateManager.getInstance().handleConfig(response.getConfigData());
                    }
                }
            });
            RequestDispatcher.getInstance().post(request);
        }

    }
}
