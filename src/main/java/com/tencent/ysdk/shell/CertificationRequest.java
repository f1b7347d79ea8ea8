/*
 * Queries the real-name certification status for one account. buildUrl() turns the login type,
 * URL-encoded access token, and common params for the platform and openId into a GET URL. Both the
 * success path and the error path wrap the outcome in a CertificationResponse and pass it to the
 * same callback.onResponse, so the caller handles a single result type.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 实名认证状态查询：/antiaddiction/query_certification
 */
public class CertificationRequest extends BaseRequest {
    private final int loginType;
    private final int platform;
    private final String openId;
    private final String accessToken;
    private final RequestCallback<CertificationResponse> callback;

    public CertificationRequest(int loginType, int platform, String openId, String accessToken,
            RequestCallback<CertificationResponse> callback) {
        super("/antiaddiction/query_certification");
        this.loginType = loginType;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("login_type=").append(loginType);
        // The token is encoded with encodeUrlSafe so characters in it cannot break the query
        // string.
        sb.append("&access_token=").append(UrlEncoder.encodeUrlSafe(accessToken));
        try {
            // If the common params cannot be built, the failure is only logged and the request
            // still goes out with login_type and access_token alone.
            sb.append(getCommonParams(ePlatform.getEnum(platform), openId));
        } catch (Exception e) {
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
        }
        return getUrl() + "?" + sb.toString();
    }

    @Override
    protected void onResponse(int statusCode, JsonObjectWrapper response) {
        CertificationResponse result = new CertificationResponse();
        result.setResult(statusCode, response);
        callback.onResponse(result);
    }

    @Override
    protected void onError(int statusCode, String msg) {
        // Errors are not sent to a separate callback method; the caller detects them through the
        // response's error code.
        CertificationResponse result = new CertificationResponse();
        result.setError(statusCode, msg);
        callback.onResponse(result);
    }
}
