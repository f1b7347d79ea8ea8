/*
 * One method, attachLoginUi, passes an IYSDKLoginUi to the implementer.
 */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.user.IYSDKLoginUi;

/**
 * 登录流程内部控制：连接登录ui
 */
public interface IYsdkInnerLoginController {
    void attachLoginUi(IYSDKLoginUi ysdkLoginUi);
}
