/*
 * Request to the message-push endpoint for a given scene: login, after pay, after a failed pay, or
 * while paying. The constructor captures the scene name and a visitor flag. buildUrl assembles the
 * query from those values plus login and app values. Both the response path and the error path
 * report the outcome through ReportEvent and pass a MsgListResponse tagged with the scene to the
 * optional callback.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;

public class PushMsgRequest extends BaseRequest {
    private String accessToken;
    private String channel;
    private ResponseCallback callback;
    private boolean isVisitor;
    private String msgList;
    private ePlatform platform;
    private String payErrCode;
    private String scene;

    /**
     * The constant names are sent as-is in the scene parameter through name(), so renaming a
     * constant changes the value the server receives.
     */
    public enum PushScene {
        login,
        afterpay,
        afterpayFailed,
        paying
    }

    public PushMsgRequest(PushScene scene, ePlatform platform, String channel, String accessToken, String msgList, ResponseCallback callback) {
        super("/msg/msg_push");
        this.msgList = msgList;
        this.platform = platform;
        this.channel = channel;
        this.accessToken = accessToken;
        this.callback = callback;
        this.scene = scene.name();
        // is_visitor reflects whether anti-addiction is in the background when the request is
        // constructed, not when its URL is built.
        this.isVisitor = AntiAddictionManager.getInstance().isInBackground();
    }

    @Override
    protected void onResponse(int statusCode, JsonObjectWrapper response) {
        Logger.debug("MSG_PUSH", response.toString());
        MsgListResponse msgListResponse = new MsgListResponse();
        msgListResponse.setScene(this.scene);
        msgListResponse.handleResponse(statusCode, response);
        // A retCode of 0 reports success with the message content and credit status. Any other
        // code reports failure with empty fields, and the callback still runs afterwards.
        if (msgListResponse.retCode == 0) {
            ReportEvent.report(true, msgListResponse.msgContent, String.valueOf(msgListResponse.creditStatus), this.scene);
        } else {
            ReportEvent.report(false, "", "", this.scene);
            Logger.info("YSDK MSGBOX", "get paying tipsView bad response");
        }
        if (this.callback != null) {
            this.callback.onResult(msgListResponse);
        }
    }

    @Override
    protected void onError(int statusCode, String response) {
        MsgListResponse msgListResponse = new MsgListResponse();
        msgListResponse.setScene(this.scene);
        msgListResponse.handleError(statusCode, response);
        ReportEvent.report(false, "", "", this.scene);
        Logger.info("YSDK MSGBOX", "get paying tipsView bad response");
        if (this.callback != null) {
            this.callback.onResult(msgListResponse);
        }
    }

    /**
     * Takes effect only if called before the request is sent, because buildUrl reads it; if it is
     * never set, null is passed to the URL encoder.
     */
    public void setPayErrCode(String payErrCode) {
        this.payErrCode = payErrCode;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("access_token").append("=").append(UrlEncoder.encodeUrlSafe(this.accessToken));
        sb.append("&");
        sb.append("msg_list").append("=").append(UrlEncoder.encodeUrlSafe(this.msgList));
        sb.append("&");
        sb.append("openappid").append("=").append(YSDKCore.getInstance().getQqAppId());
        sb.append("&");
        sb.append("regChannel").append("=").append(UrlEncoder.encodeUrlSafe(LoginManager.getInstance().getRegChannel()));
        sb.append("&");
        sb.append("channel").append("=").append(UrlEncoder.encodeUrlSafe(YSDKCore.getInstance().getChannelId()));
        sb.append("&");
        sb.append("offerid").append("=").append(UrlEncoder.encodeUrlSafe(YSDKCore.getInstance().getOfferId()));
        sb.append("&");
        sb.append("scene").append("=").append(UrlEncoder.encodeUrlSafe(this.scene));
        sb.append("&");
        sb.append("is_visitor").append("=").append(UrlEncoder.encodeUrlSafe(this.isVisitor ? "1" : "0"));
        sb.append("&");
        sb.append("pay_errcode").append("=").append(UrlEncoder.encodeUrlSafe(this.payErrCode));
        sb.append("&");
        // The user type is appended without URL encoding, as is the app id above.
        sb.append("is_new_user").append("=").append(LoginManager.getInstance().getUserLoginRet().getUserType());
        // the access token is left out of the log
        Logger.debug(sb.substring(sb.indexOf("&") + 1));
        try {
            sb.append(buildCommonParams(this.platform, this.channel));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // On failure an empty URL is returned instead of a query that lacks the common params.
            return "";
        }
        return getUrl() + "?" + sb.toString();
    }
}
