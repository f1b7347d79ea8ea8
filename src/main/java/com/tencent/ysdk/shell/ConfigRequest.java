/*
 * Request to the configuration endpoint. It builds a query URL from the QQ app id and the current
 * login's platform and open id. A response or an error is turned into a ConfigResponse and passed
 * to the optional callback.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

public class ConfigRequest extends BaseRequest {
    private ResponseCallback callback;

    public ConfigRequest(ResponseCallback callback) {
        super("/conf/get_conf");
        this.callback = callback;
    }

    @Override
    protected void onResponse(int statusCode, JsonObjectWrapper response) {
        // Both the success path and the error path deliver a ConfigResponse, so the callback sees
        // one result type either way; with a null callback the result is dropped.
        BaseResponse baseResponse = new ConfigResponse();
        baseResponse.handleResponse(statusCode, response);
        if (this.callback != null) {
            this.callback.onResult(baseResponse);
        }
    }

    @Override
    protected void onError(int statusCode, String msg) {
        BaseResponse baseResponse = new ConfigResponse();
        baseResponse.handleError(statusCode, msg);
        if (this.callback != null) {
            this.callback.onResult(baseResponse);
        }
    }

    @Override
    protected String buildUrl() {
        StringBuilder query = new StringBuilder();
        try {
            String appid = YSDKCore.getInstance().getQqAppId();
            query.append("openappid").append("=").append(appid);
            UserLoginRet userLoginRet = LoginManager.getInstance().getUserLoginRet();
            query.append(buildCommonParams(ePlatform.getEnum(userLoginRet.platform), userLoginRet.open_id));
        } catch (Exception e) {
            GameReporter.reportError(null, e);
        }
        return getUrl() + "?" + query.toString();
    }
}
