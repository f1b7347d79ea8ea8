/*
 * Builds and handles the no-login request to /ad/getadinfo. The query carries the QQ app id and
 * the common parameters. Success and failure are both wrapped in an AdInfoResponse and passed to
 * the callback, if there is one.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 获取广告信息的请求
 */
public class AdInfoRequest extends BaseRequest
{
	private ResponseCallback callback;

	public AdInfoRequest(ResponseCallback callback)
	{
		super("/ad/getadinfo");
		this.callback = callback;
		// Set in the constructor so the request can be sent before any user has logged in.
		this.noLoginRequired = true;
	}

	@Override
	protected void onSuccess(int statusCode, JsonObjectWrapper body)
	{
		BaseResponse response = new AdInfoResponse();
		response.parse(statusCode, body);
		if (callback != null)
		{
			callback.onResponse(response);
		}
	}

	@Override
	protected void onFailure(int retCode, String retMsg)
	{
		BaseResponse response = new AdInfoResponse();
		response.parseError(retCode, retMsg);
		if (callback != null)
		{
			callback.onResponse(response);
		}
	}

	@Override
	protected String buildUrl()
	{
		StringBuilder url = new StringBuilder();
		String appId = YSDKCore.getInstance().getQqAppId();
		url.append("openappid").append("=").append(appId);
		try
		{
			url.append(getCommonParams(ePlatform.None, "Null"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
			// If the common parameters throw, an empty string is returned rather than a partial
			// URL.
			return "";
		}
		return (new StringBuilder(getUrl())).append("?").append(url).toString();
	}
}
