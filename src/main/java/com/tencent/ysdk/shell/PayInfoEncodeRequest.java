/*
 * Builds the body of a pay-info encoding request and turns the server's reply or failure into a
 * SandboxPayResult for the listener. The constructor packs device, user and app identifiers, a
 * timestamp, the Base64 pay info and a hash over them into JSON. It then encodes that JSON with
 * StringUtils as the request body.
 */
package com.tencent.ysdk.shell;

import android.util.Base64;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeRequest extends BaseRequest {

    private ResponseCallback listener;

    public PayInfoEncodeRequest(String payInfo, ResponseCallback listener) {
        super(payInfo);
        JSONObject url = new JSONObject();

        String imei = DeviceInfo.getImei(YSDKCore.getInstance().getAppContext());
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();
        String openId = userLoginRet.open_id;
        String appId = YSDKCore.getInstance().getQqAppId();
        long timestamp = System.currentTimeMillis();

        try {
            url.put("imei", imei);
            url.put("openid", openId);
            url.put("appid", appId);
            url.put("timestamp", timestamp);

            // Base64.DEFAULT wraps lines and ends with a newline, and getBytes uses the platform
            // default charset. The hash below covers this encoded text, not the raw payInfo.
            payInfo = Base64.encodeToString(payInfo.getBytes(), Base64.DEFAULT);
            url.put("payInfo", payInfo);

            // The concatenation order is imei, openId, appId, encoded payInfo, then timestamp;
            // changing it changes the hash that is sent.
            String md5 = imei + openId + appId + payInfo + timestamp;
            md5 = UrlHasher.hash(md5);

            url.put("md5", md5);
            Logger.info("sandbox_pay", "PayInfoEncodeRequest: " + url.toString());
        } catch (JSONException jsonException) {
            Logger.error("sandbox_pay", "encode request is failed, " + jsonException.getMessage());
            Logger.info("sandbox_pay", jsonException);
            Logger.error("sandbox_pay", "encode request is failed, " + jsonException.getMessage());
            Logger.info("sandbox_pay", jsonException);
        }
        // Runs even after a JSONException, so the body then holds only the fields put before the
        // failure.
        body = StringUtils.encode(url.toString());
        this.listener = listener;
    }

    @Override
    protected void onSuccess(int retCode, JsonObjectWrapper data) {
        SandboxPayResult response = new SandboxPayResult();
        response.parseResponse(data);
        if (listener != null) listener.onResponse(response);
    }

    @Override
    protected void onFailure(int retCode, String msg) {
        // Failures produce the same result type with the error code and message set, so the
        // listener handles a single type.
        BaseResponse response = new SandboxPayResult();
        response.setError(retCode, msg);
        if (listener != null) listener.onResponse(response);
    }

    @Override
    protected String getApiName() {
        return ApiPaths.resolve("PayInfoEncode");
    }

}
