/*
 * Request for a game-assist menu. It is built with the platform, the user's openId and access
 * token, and a menu tag, and buildUrl turns these into a query URL on the
 * /icon/myapp_game_assist_menu path. onResponse and onFailure each wrap the outcome in a
 * MenuInfoResponse and pass it to the same listener method. The listener therefore tells success
 * from error by the response object itself.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;

public class GameAssistMenuRequest extends BaseRequest {
    private ePlatform platform;
    private String openId;
    private String accessToken;
    private String menuTag;
    private ResponseCallback listener;

    public GameAssistMenuRequest(ePlatform platform,
                                 String openId,
                                 String accessToken,
                                 String menuTag,
                                 ResponseCallback listener) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.menuTag = menuTag;
        this.listener = listener;
    }

    @Override
    protected void onResponse(int code, JsonObjectWrapper json) {
        BaseResponse response = new MenuInfoResponse();
        response.setResult(code, json);
        if (this.listener != null) {
            this.listener.onResponse(response);
        }

    }

    @Override
    protected void onFailure(int code, String message) {
        BaseResponse response = new MenuInfoResponse();
        response.setError(code, message);
        if (this.listener != null) {
            this.listener.onResponse(response);
        }

    }

    @Override
    protected String buildUrl() {
        // Caller-supplied values and the package name are URL-encoded; icon_version, openappid and
        // pf are appended as they are.
        StringBuilder builder = new StringBuilder();
        builder.append("cmd");
        builder.append("=");
        builder.append("get_menu");
        builder.append("&");
        builder.append("pkg_name");
        builder.append("=");
        builder.append(UrlUtils.encode(YSDKCore.getInstance().getAppContext().getPackageName()));
        builder.append("&");
        builder.append("access_token");
        builder.append("=");
        builder.append(UrlUtils.encode(this.accessToken));
        builder.append("&");
        builder.append("icon_version");
        builder.append("=");
        builder.append(ActivityTracker.getInstance().getIconVersion());
        builder.append("&");
        builder.append("menu_tag");
        builder.append("=");
        builder.append(UrlUtils.encode(this.menuTag));
        builder.append("&");
        builder.append("openappid");
        builder.append("=");
        builder.append(YSDKCore.getInstance().getQqAppId());
        builder.append("&");
        builder.append("pf");
        builder.append("=");
        builder.append(this.platform.val());

        // If building the common parameters throws, an empty string is returned in place of a URL.
        try {
            builder.append(this.getCommonParams(this.platform, this.openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return this.getBaseUrl() + "?" + builder.toString();
    }
}
