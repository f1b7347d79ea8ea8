/*
 * Login result for the free-login path, built from a SessionInfo. It starts with platform 8, which
 * fromSession replaces with the session's platform. The session access token is kept in its own
 * field alongside the inherited login fields.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

public class FreeLoginResult extends UserLoginRet
{

	public String accessToken = "";

	public FreeLoginResult()
	{
		super();
		platform = 8;
	}

	@Override
	public String toString()
	{
		return "FreeLoginRet{" + "access_token='" + accessToken + '\'' + ", platform=" + platform + ", open_id='" + open_id + '\'' + ", nick_name='" + nick_name + '\'' + ", pf='" + pf
				+ '\'' + ", pf_key='" + pf_key + '\'' + ", create_timestamp=" + create_timestamp + ", update_timestamp=" + update_timestamp + ", token=" + token + ", ret=" + ret + ", flag="
				+ flag + ", msg='" + msg + '\'' + ", errorCode=" + errorCode + '}';
	}

	public static FreeLoginResult fromSession(SessionInfo sessionInfo)
	{
		FreeLoginResult result = new FreeLoginResult();
		// A null session gives ret -1 and flag 103104, with platform left at 8 and no tokens
		// added.
		if (sessionInfo == null)
		{
			result.ret = -1;
			result.flag = 103104;
		}
		else
		{
			result.ret = 0;
			result.flag = 0;
			result.open_id = sessionInfo.getOpenId();
			result.accessToken = sessionInfo.getAccessToken();
			result.pf = sessionInfo.getPf();
			result.pf_key = sessionInfo.getPfKey();
			result.msg = "free login succ!";
			result.platform = sessionInfo.getPlatform().val();
			// A QQ session gets three tokens, in this order: a QQ pay token holding CloudConfig's
			// access token, then a free-login access token and a second QQ pay token, both holding
			// the session access token. Other platforms get none.
			if (result.platform == ePlatform.QQ.val())
			{
				UserToken payToken = new UserToken();
				payToken.type = UserToken.TOKEN_TYPE_QQ_PAY;
				payToken.value = CloudConfig.getInstance().getAccessToken();
				result.token.add(payToken);
				UserToken freeLoginToken = new UserToken();
				freeLoginToken.type = UserToken.TOKEN_TYPE_FREE_LOGIN_ACCESS;
				freeLoginToken.value = result.accessToken;
				result.token.add(freeLoginToken);
				UserToken sessionPayToken = new UserToken();
				sessionPayToken.type = UserToken.TOKEN_TYPE_QQ_PAY;
				sessionPayToken.value = result.accessToken;
				result.token.add(sessionPayToken);
			}
		}
		return result;
	}
}
