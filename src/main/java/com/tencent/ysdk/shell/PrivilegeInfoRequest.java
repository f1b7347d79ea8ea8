/*
 * Builds the request for the privilege-info endpoint. The query holds the app id chosen by login
 * platform, the URL-encoded access token, and the common parameters. Success and failure are both
 * wrapped in a HeadInfoResponse and passed to the callback when one is set.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;

public class PrivilegeInfoRequest extends BaseRequest {

    private final String openId;
    private final String accessToken;
    private final ePlatform platform;

    private ResponseCallback callback;

    public PrivilegeInfoRequest(ePlatform platform, String openId, String accessToken, ResponseCallback callback) {
        super("/icon/privilege/get_privilege_info");
        this.openId = openId;
        this.accessToken = accessToken;
        this.platform = platform;
        this.callback = callback;
    }

    /**
     * WX gives the WeChat app id and QQ the QQ app id; any other platform sends an empty appid.
     */
    private String getAppId() {
        String appId = "";
        if(platform == ePlatform.WX) {
            appId = YSDKCore.getInstance().getWxAppId();
        }else if(platform == ePlatform.QQ){
            appId = YSDKCore.getInstance().getQqAppId();
        }
        return appId;
    }

    @Override
    protected void onRequestSuccess(int code, JsonObjectWrapper json) {
        Logger.debug("GetPrivilegeInfo", "ObtainCouponRequest onRequestSuccess:" + json);
        // The same response type carries both outcomes, so the callback tells them apart by what
        // the response holds.
        BaseResponse response = new HeadInfoResponse();
        response.setSuccess(code, json);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int errorCode, String errorMsg) {
        Logger.debug("GetPrivilegeInfo", "ObtainCouponRequest onRequestFailure:" + errorMsg);
        BaseResponse response = new HeadInfoResponse();
        response.setFailure(errorCode, errorMsg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected String buildUrl() {
        StringBuilder builder = new StringBuilder();
        // The query begins with "&", giving the shape ...?&appid=X&access_token=Y followed by the
        // common parameters.
        builder.append("&").append("appid").append("=").append(getAppId())
                .append("&").append("access_token").append("=").append(UrlEncoder.encode(accessToken));
        try {
            // If the common parameters throw, the whole URL becomes an empty string.
            builder.append(getCommonParams(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        String url = "" + getUrl() + "?" + builder.toString();
        // Only the base URL is logged, so the token does not reach the log.
        Logger.debug("GetPrivilegeInfo", "ObtainCouponRequest url:" + getUrl());
        return url;
    }

}
