/*
 * Requests the pay-page coupon popup for a given popup config id and wraps the result or error in
 * a CouponPageResponse for the callback, if there is one. The query is built from the current
 * login record: token, open id, app id and login platform, followed by the common parameters.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 领取优惠券弹框
 */
public class CouponPageRequest extends BaseRequest
{
	private final ResponseCallback callback;
	private final int popupConfId;

	public CouponPageRequest(int popupConfId, ResponseCallback callback)
	{
		super("/msg/recv_pay_page_coupon");
		this.callback = callback;
		this.popupConfId = popupConfId;
	}

	/**
	 * 请求成功后的处理
	 *
	 */
	@Override
	protected void onSuccess(int statusCode, JsonObjectWrapper body)
	{
		BaseResponse response = new CouponPageResponse();
		response.parse(statusCode, body);
		if (callback != null)
		{
			callback.onResponse(response);
		}
	}

	/**
	 * 失败请求后的处理
	 *
	 */
	@Override
	protected void onFailure(int retCode, String retMsg)
	{
		BaseResponse response = new CouponPageResponse();
		response.parseError(retCode, retMsg);
		if (callback != null)
		{
			callback.onResponse(response);
		}
	}

	protected String buildUrl()
	{
		UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
		// Platform value 7 sends the pay token; every other platform sends the access token.
		String token = 7 == ret.platform ? ret.getPayToken() : ret.getAccessToken();
		String appId = "";
		// Any platform other than WX or QQ keeps an empty app id and loginplatform 1. WX switches
		// to the WeChat app id and 2, and QQ uses the QQ app id with 1.
		int loginPlatform = 1;
		ePlatform platform = ePlatform.getEnum(ret.platform);
		if (platform == ePlatform.WX) {
			appId = YSDKCore.getInstance().getWxAppId();
			loginPlatform = 2;
		} else if (platform == ePlatform.QQ) {
			appId = YSDKCore.getInstance().getQqAppId();
		}
		StringBuilder url = new StringBuilder();
		// The query string starts with "?" here, so it is appended straight after getUrl() when
		// the URL is returned.
		url.append("?");
		url.append("popup_conf_id").append("=").append(popupConfId).append("&");
		url.append("access_token").append("=").append(UrlEncoder.encodeUrlSafe(token)).append("&");
		url.append("openid").append("=").append(ret.open_id).append("&");
		url.append("appid").append("=").append(UrlEncoder.encodeUrlSafe(appId)).append("&");
		url.append("loginplatform").append("=").append(loginPlatform).append("&");
		url.append("openappid").append("=").append(YSDKCore.getInstance().getQqAppId());
		try
		{
			url.append(getCommonParams(ePlatform.getEnum(ret.platform), ret.open_id));
		}
		catch (Exception e)
		{
			// Unlike AdInfoRequest, a failure here only prints the stack trace, and the URL is
			// still returned without the common parameters.
			e.printStackTrace();
		}
		return (new StringBuilder(getUrl())).append(url).toString();
	}
}
