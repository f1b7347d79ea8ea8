package com.tencent.ysdk.module.user;

/**
 * 登录ui回调
 */

public interface IYsdkLoginUiCallback {

    /**
     * 登录ui可见性变化
     *
     * @param isVisibleChanged 可见变更
     */
    void onLoginUiVisibleChanged(boolean isVisibleChanged);
}
