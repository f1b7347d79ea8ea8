/*
 * Requests /msg/member_auth with the auth type, silent flag, scene, login token and common
 * parameters in the query, and hands replies and failures alike to one callback as an ApiResult.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 支付会员授权：type 为授权步骤（1 首次授权，3 激活）
 */
public class AuthRequest extends BaseRequest {
    private final int type;
    private final boolean silent;
    private final String scene;
    private final ResponseCallback<ApiResult> callback;

    public AuthRequest(int type, boolean silent, String scene, ResponseCallback<ApiResult> callback) {
        super("/msg/member_auth");
        this.type = type;
        this.silent = silent;
        this.scene = scene;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        // A login result must exist here; its platform decides which token is sent.
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        StringBuilder sb = new StringBuilder(getUrl());
        // getUrl has no query, so '?' starts it; e.g. type 3 with silent false gives
        // ...member_auth?type=3&silent=0&scene=...
        sb.append("?type=").append(type);
        sb.append("&silent=").append(silent ? 1 : 0);
        sb.append("&scene=").append(UrlEncoder.encodeUrlSafe(scene));
        sb.append("&access_token=").append(UrlEncoder.encodeUrlSafe(7 == ret.platform ? ret.getPayToken() : ret.getAccessToken()));
        try {
            sb.append(getCommonParams(ePlatform.getEnum(ret.platform), ret.open_id));
        } catch (Exception e) {
            Logger.error("YSDK_MSGBOX", "auth params fail " + e.getMessage());
        }
        return sb.toString();
    }

    @Override
    protected void onSuccess(int statusCode, JsonObjectWrapper body) {
        ApiResult result = new ApiResult();
        result.parse(statusCode, body);
        callback.onResponse(result);
    }

    @Override
    protected void onFailure(int statusCode, String msg) {
        // A failure reaches the callback as an ApiResult whose result code is the HTTP status
        // code.
        ApiResult result = new ApiResult();
        result.parseError(statusCode, msg);
        callback.onResponse(result);
    }
}
