/*
 * Process-wide holder of the login UI. configLoginUi stores the UI; showLoginUi gives that UI a
 * config, links it to the given login controller and then queues startLogin on the activity's UI
 * thread. showLoginUi only logs an error when no UI has been configured, so configLoginUi must run
 * first.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;

import com.tencent.ysdk.framework.login.IYsdkInnerLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.libware.file.Logger;

public class YSDKLoginManager {



    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static YSDKLoginManager instance;
    private IYSDKLoginUi loginUi;

    private YSDKLoginManager() {

    }

    public static YSDKLoginManager getInstance() {
        if (instance == null) {
            synchronized (YSDKLoginManager.class) {
                if (instance == null) {
                    instance = new YSDKLoginManager();
                }
            }
        }
        return instance;
    }


    /**
     * The runnable reads the configured UI again when it runs, so a UI replaced between posting
     * and running is the one started. If posting throws, for example because activity is null, the
     * current UI is told the login screen closed instead.
     */
    private void loginInner(final Activity activity) {
        try {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    IYSDKLoginUi ysdkLoginUi = YSDKLoginManager.getInstance().getLoginUi();
                    if (ysdkLoginUi == null) {
                        return;
                    }
                    ysdkLoginUi.startLogin(activity);
                }
            });
        } catch (Exception e) {
            IYSDKLoginUi ysdkLoginUi = YSDKLoginManager.getInstance().getLoginUi();
            if (ysdkLoginUi != null) {
                ysdkLoginUi.onLoginUiClose();
            }
        }
    }




    public void configLoginUi(IYSDKLoginUi loginUi) {
        synchronized (YSDKLoginManager.class) {
            this.loginUi = loginUi;
        }
    }

    public IYSDKLoginUi getLoginUi() {
        return loginUi;
    }


    public void showLoginUi(YsdkLoginConfig ysdkLoginConfig, final Activity activity, IYsdkInnerLoginController innerLoginController) {
        final IYSDKLoginUi ysdkLoginUi = getLoginUi();
        if (ysdkLoginUi == null) {
            Logger.e("YSDK_LOGIN", "需要在YSDK初始化完成后才能调用登录接口!");
            return;
        }
        // The config is attached before startLogin is queued, so the UI already holds it when it
        // starts.
        ysdkLoginUi.attachLoginUiConfig(ysdkLoginConfig);
        innerLoginController.attachLoginUi(ysdkLoginUi);
        loginInner(activity);
    }

}
