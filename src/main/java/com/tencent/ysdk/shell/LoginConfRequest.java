/*
 * Fetches the login configuration for the current login. It delivers a LoginConfResponse to the
 * callback for both a reply and an error, so the callback hears once either way.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 拉取登录相关配置：/conf/get_login_conf（游戏活跃时长上报配置等）
 */
public class LoginConfRequest extends BaseRequest {
    private final ResponseCallback<LoginConfResponse> callback;

    public LoginConfRequest(ResponseCallback<LoginConfResponse> callback) {
        super("/conf/get_login_conf");
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        // Reading the login result sits inside the try as well. Any failure there or in
        // getCommonParams is logged, and the query is left empty.
        try {
            sb.append(getCommonParams(ePlatform.getEnum(loginRet.platform), loginRet.open_id));
        } catch (Exception e) {
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
        }
        // Drops the first character of the parameter string, or nothing when it is empty. So
        // "&a=1" becomes "?a=1", and a failure leaves the URL ending in "?".
        return getUrl() + "?" + sb.substring(Math.min(1, sb.length()));
    }

    @Override
    protected void onResponse(int statusCode, JsonObjectWrapper response) {
        LoginConfResponse result = new LoginConfResponse();
        result.setResult(statusCode, response);
        callback.onResponse(result);
    }

    @Override
    protected void onError(int statusCode, String msg) {
        LoginConfResponse result = new LoginConfResponse();
        result.setError(statusCode, msg);
        callback.onResponse(result);
    }
}
