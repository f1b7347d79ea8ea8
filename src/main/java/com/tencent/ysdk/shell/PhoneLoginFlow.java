/*
 * Runs the phone login dialog flow and answers its callbacks. start posts a SendPhoneSmsDialog to
 * the main thread with this object as its observer. Each callback then does one of three things:
 * it reopens that dialog, returns to the login UI, or hands a result to LoginManager. On a verify
 * failure it does two of them, reporting the failure first and then returning to the login page.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;

/**
 * 手机号登录流程：输入手机号、防水墙验证、短信验证，成功后交给 LoginManager 登录
 */
public class PhoneLoginFlow implements PhoneLoginObserver {
    private static volatile PhoneLoginFlow instance;

    /**
     * Double-checked lazy creation; the volatile field keeps another thread from seeing a
     * half-built instance.
     */
    public static PhoneLoginFlow getInstance() {
        if (instance == null) {
            synchronized (PhoneLoginFlow.class) {
                if (instance == null) {
                    instance = new PhoneLoginFlow();
                }
            }
        }
        return instance;
    }

    /** 打开手机号输入页 */
    public void start(boolean isAutoLogin) {
        TaskExecutor.runOnMain(new SendPhoneSmsDialog(isAutoLogin, this));
    }

    /** 返回登录页 */
    public void back() {
        // With no login UI registered, going back does nothing.
        IYSDKLoginUi loginUi = YSDKLoginManager.getInstance().getLoginUi();
        if (loginUi != null) {
            loginUi.restartLogin();
        }
    }

    @Override
    public void onClose() {
        // Closing the dialog is reported as a cancelled login on the phone platform, not as a
        // return to the login page.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 10002;
        ret.msg = "user cancel login";
        ret.platform = ePlatform.Phone.val();
        LoginManager.getInstance().notifyLoginResult(ret);
    }

    @Override
    public void onCancel() {
        back();
    }

    @Override
    public void onResend() {
        // Resend reopens the phone input dialog with isAutoLogin false.
        start(false);
    }

    @Override
    public void onVerifySuccess(VerifyTokenRet verifyTokenRet) {
        LoginManager.getInstance().onPhoneVerified(verifyTokenRet);
    }

    @Override
    public void onVerifyFail(int ret, int flag, String msg) {
        LoginManager.getInstance().notifyLoginResult(new UserLoginRet(flag, ret, msg, ePlatform.Phone.val()));
        back();
    }
}
