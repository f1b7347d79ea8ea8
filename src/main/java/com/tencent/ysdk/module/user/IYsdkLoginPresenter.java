/*
 * Presenter contract for login; it is linked to a login UI and can start or restart login on a
 * given activity.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;

/**
 * 登录的Presenter接口
 */

public interface IYsdkLoginPresenter {

    /**
     * 连接ui
     */
    void attachUi(IYSDKLoginUi ysdkLoginUi);

    void startLogin(Activity activity);

    void restartLogin(Activity activity);
}
