/*
 * Strategy contract for login; it is linked to a login UI and performs login on a given activity.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;

/**
 * 登录的策略接口
 */

public interface IYsdkLoginStrategy {

    /**
     * 连接ui和策略
     */
    void attachLoginUi(IYSDKLoginUi ysdkLoginUi);

    void login(Activity activity);
}
