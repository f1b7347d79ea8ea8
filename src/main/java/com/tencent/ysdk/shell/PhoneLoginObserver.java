/*
 * Callbacks that the phone login dialogs and the SMS task use to report user actions and
 * verification results.
 */
package com.tencent.ysdk.shell;

/**
 * 手机号登录弹窗的观察者
 */
public interface PhoneLoginObserver {
    void onClose();

    void onCancel();

    void onResend();

    void onVerifySuccess(VerifyTokenRet verifyTokenRet);

    void onVerifyFail(int ret, int flag, String msg);
}
