/*
 * Request for the offer id whose JSON body is built in the constructor from the DeviceInfo uin,
 * the app id, the open id and a platform-specific pay token, then encoded with StringUtils.
 * Success and failure both reach the listener as a MidasOfferIdResponse; on failure it carries the
 * error code and message.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasOfferIdRequest extends BaseRequest {
	private ResponseCallback listener;
	
	public MidasOfferIdRequest(ResponseCallback listener){
		super("GetMidasOfferIdRequest");
		this.listener = listener;
		
		
		 JSONObject params = new JSONObject();
		 
		 try {
			 
			 params.put("qone", DeviceInfo.getUin());
		     params.put("appid", YSDKCore.getInstance().getQqAppId());
		     
		     UserLoginRet userLoginRet = LoginManager.getInstance().getLoginResult();
			 params.put("openid", userLoginRet.open_id);
		     // Guest logins take the pay token from the guest login result and QQ logins take it
		     // from CloudConfig; any other platform sends no openkey.
		     if(LoginManager.getInstance().getPlatform() == ePlatform.Guest){
		    	 String payToken = GuestLoginManager.getInstance().getLoginResult().getPayToken();
		    	 params.put("openkey", payToken);
		     }else if(LoginManager.getInstance().getPlatform() == ePlatform.QQ){
		    	 String payToken = CloudConfig.getInstance().getPayToken();
		    	 params.put("openkey", payToken);
		     }
		 }  catch (JSONException e) {
			 // After a JSON error the body is still built from whatever keys were added before it.
			 Logger.error("sandbox_pay",e);
		 }
		 
		 // the body carries the pay token, so it is not written to the log
		 Logger.info("sandbox_pay","GetMidasOfferIdRequest");
		 requestBody = StringUtils.encode(params.toString());
	}

	@Override
	protected void onResponse(int errorCode, JsonObjectWrapper data) {
		MidasOfferIdResponse response = new MidasOfferIdResponse();
		response.setData(data);
		if (null != this.listener) {
			this.listener.onResponse(response);
		}
	}

	@Override
	protected void onFailure(int errorCode, String errorMsg) {
		BaseResponse response = new MidasOfferIdResponse();
		response.setError(errorCode, errorMsg);
		if (null != this.listener) {
			this.listener.onResponse(response);
		}
	}
	
	@Override
	protected String buildUrl() {
		return UrlBuilder.build("GetMidasOfferid");
	}

}
