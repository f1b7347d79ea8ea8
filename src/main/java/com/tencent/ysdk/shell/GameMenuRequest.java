/*
 * Requests the game assist menu. buildUrl assembles a query of command, package name, URL-encoded
 * access token, icon version, open app id and platform value, adds the common parameters, and
 * prefixes the request URL. Both the result and error paths wrap the outcome in a
 * GameAssistMenuResponse for the callback, so the callback sees one type either way. A null
 * callback means the outcome is dropped.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;

public class GameMenuRequest extends BaseRequest {

    private ResponseCallback callback;
    private ePlatform platform;
    private String openId;
    private String accessToken;

    public GameMenuRequest(ePlatform platform, String openId, String accessToken,
                                  ResponseCallback callback) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    @Override
    protected void onResult(int ret, JsonObjectWrapper response) {
        BaseResponse baseResponse = new GameAssistMenuResponse();
        // parseResponse fills the response from the return code and the JSON reply.
        baseResponse.parseResponse(ret, response);
        if (this.callback != null) {
            this.callback.onResult(baseResponse);
        }
    }

    @Override
    protected void onError(int ret, String message) {
        BaseResponse baseResponse = new GameAssistMenuResponse();
        // The error path carries only the code and message, with no parsed body.
        baseResponse.setError(ret, message);
        if (this.callback != null) {
            this.callback.onResult(baseResponse);
        }
    }

    @Override
    protected String buildUrl() {
        StringBuilder url = new StringBuilder();
        // Package name, open app id and icon version are read from their singletons each time the
        // URL is built, not at construction.
        url.append("cmd")
                .append("=")
                .append("get_game_menu")
                .append("&")
                .append("pkg_name")
                .append("=")
                .append(
                        UrlEncoder
                                .encode(
                                        YSDKCore
                                                .getInstance()
                                                .getContext().getPackageName()
                                )
                )
                .append("&")
                .append("access_token")
                .append("=")
                .append(
                        UrlEncoder
                                .encode(accessToken)
                )
                .append("&")
                .append("icon_version")
                .append("=")
                .append(ImmersiveIconManager.getInstance().getIconVersion())
                .append("&")
                .append("openappid")
                .append("=").append(YSDKCore.getInstance().getOpenAppId())
                .append("&")
                .append("pf").append("=").append(platform.val());

        // access_token 不写入日志
        Logger.debugMessage(url.toString().replace("access_token=" + UrlEncoder.encode(accessToken),
                "access_token=***"));
        // The log call masks the token by matching its encoded form exactly as it was appended. It
        // runs before the common parameters are added, so those never appear in that log line.
        try {
            url.append(getCommonParams(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters fail, the whole URL becomes "" rather than a partial query.
            return "";
        }
        return (getRequestUrl() + "?" + url.toString());
    }
}
