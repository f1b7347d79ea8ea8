/*
 * Runs as a Runnable that posts one SmsRequest through RequestDispatcher, and the inner request
 * reads the outer phone, ticket and observer. The server reply and a transport failure are both
 * handed to the observer on the UI thread, so observer code may touch views.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 短信步骤：带防水墙票据向 YSDK 后台请求短信验证，结果（验证票据或错误）交给手机号登录流程
 */
class SendSmsTask implements Runnable {
    private final String phone;
    private final String captchaTicket;
    private final PhoneLoginObserver observer;

    SendSmsTask(String phone, String captchaTicket, PhoneLoginObserver observer) {
        this.phone = phone;
        this.captchaTicket = captchaTicket;
        this.observer = observer;
    }

    @Override
    public void run() {
        Logger.debug("YSDK.SendSmsTask", "send sms");
        RequestDispatcher.getInstance().post(new SmsRequest());
    }

    private class SmsRequest extends BaseRequest {
        SmsRequest() {
            super("/sms/send_sms_code");
            // Sent before any login, so it needs no login state.
            noLoginRequired = true;
        }

        @Override
        protected String buildUrl() {
            // Each value is url-encoded, so reserved characters in the phone or ticket cannot
            // break the query.
            return getUrl() + "?phone=" + UrlEncoder.encodeUrlSafe(phone)
                    + "&ticket=" + UrlEncoder.encodeUrlSafe(captchaTicket)
                    + "&appid=" + UrlEncoder.encodeUrlSafe(YSDKCore.getInstance().getQqAppId());
        }

        @Override
        protected void onSuccess(int statusCode, JsonObjectWrapper body) {
            // A body without ret counts as -1, a failure; only ret 0 passes the token on.
            final int ret = body.optInt("ret", -1);
            final String msg = body.optString("msg");
            final String token = body.optString("token");
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ret == 0) {
                        observer.onVerifySuccess(new VerifyTokenRet(phone, token));
                    } else {
                        // Both failure paths pass 1 as ret and the server ret or the status code
                        // as flag. For example, a server ret of 1004 reaches the observer as
                        // onVerifyFail(1, 1004, msg).
                        observer.onVerifyFail(1, ret, msg);
                    }
                }
            });
        }

        @Override
        protected void onFailure(final int statusCode, final String msg) {
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    observer.onVerifyFail(1, statusCode, msg);
                }
            });
        }
    }
}
