/*
 * Contract for the login screen: it takes a config, is started on an activity, reports visibility
 * through a callback, and can be hidden, dismissed, restarted or given a loading state.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;

import com.tencent.ysdk.framework.login.YsdkLoginConfig;

/**
 * YSDK标准登录页面
 */
public interface IYSDKLoginUi {
    void attachLoginUiConfig(YsdkLoginConfig config);

    void startLogin(Activity activity);

    void restartLogin();

    void setLoginUiCallback(IYsdkLoginUiCallback callback);

    void dismissLoginUi();

    void hideLoginUi();

    void showLoading();

    void hideLoading();

    void onActivityDestroy();

    void onLoginUiClose();
}
