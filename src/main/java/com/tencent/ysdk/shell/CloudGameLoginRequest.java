/*
 * Prepares a signed login check for a cloud-game session. The constructor merges the session's
 * source JSON with host, channel, version and payment fields to form the request body. It then
 * signs a newline-joined string of method, path, content type, the ysdk id, a timestamp and the
 * body, and keeps the Base64 result for the Auth-Secret-Digest header. setHeaders sends that
 * digest with the same timestamp, so the body, the time and the signature have to stay consistent.
 * Success and failure both reach the callback as a CloudGameLoginResponse.
 */
package com.tencent.ysdk.shell;

import android.util.Base64;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameLoginRequest extends BaseRequest
{
    private String requestBody;
    private ResponseCallback callback;
    private String authDigest;
    private String timestamp;
    private String hostUserId;

    public CloudGameLoginRequest(CGInfo cgInfo, ResponseCallback callback)
    {
        super("");
        if (cgInfo != null)
        {
            try
            {
                Logger.info("YSDK_CG_LOGIN", "cgInfo= " +cgInfo.toString());
                // Seconds since the epoch. The same value goes into the signed string and into the
                // Auth-Request-Time header.
                timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
                // Starts from the session's own JSON and adds or overwrites the keys below; a
                // source that is not valid JSON throws here.
                JSONObject json = new JSONObject(cgInfo.getSource());
                json.put("hostAppid", cgInfo.getHostAppid());
                hostUserId = cgInfo.getHostUserId();
                json.put("hostUserID", hostUserId);
                json.put("qone", DeviceInfo.getQone());
                json.put("channel", YSDKApi.getChannelId());
                json.put("regchannel", YSDKApi.getRegisterChannelId());
                json.put("platform", "yybcloudgame");
                json.put("version", YSDKApi.getVersion());
                json.put("openappid", YSDKCore.getInstance().getQqAppId());
                json.put("offerid", cgInfo.getOfferId());
                json.put("loginMode", cgInfo.getLoginMode());
                json.put("cloudPayToken", cgInfo.getPayToken());
                requestBody = json.toString();
            }
            catch (JSONException e)
            {
                // On a JSON error the failure is reported with ret -1 and flag 103101, and the
                // request continues with the unmodified source string as its body.
                FreeLoginResult result = new FreeLoginResult();
                result.ret = -1;
                result.flag = 103101;
                result.msg = "request exception:" + e.toString() + ", loginInfo:" + cgInfo.getSource();
                FreeLoginModule.reportResult(result, System.currentTimeMillis() / 1000L);
                this.requestBody = cgInfo.getSource();
                Logger.logException("sandbox", e);
            }
        }
        else
        {
            // With no session info the body is empty and timestamp is never set on this path.
            this.requestBody = "";
        }
        // the body carries login tokens, so only its size is logged
        int bodyLength = this.requestBody == null ? 0 : this.requestBody.length();
        Logger.info("YSDK_FREE_LOGIN", "CloudGameFreeloginRequest>> length=" + bodyLength);
        Logger.info("YSDK_CG_LOGIN", "CloudGameFreeloginRequest>> length=" + bodyLength);

        bodyBytes = StringUtils.toBytes(this.requestBody);

        // 签名 Auth-Secret-Digest
        String content = StringUtils.join("\n",new String[] {"POST", "/cmd/CloudCheckLoginV2", "json",
            "ysdk", timestamp, this.requestBody});
        // Signs the joined string with the fixed secret. The signature covers the exact body text,
        // so requestBody must not change after this point.
        byte[] signature = SignUtils.sign(StringUtils.toBytes(content),
            StringUtils.toBytes("YOUR_CLOUD_GAME_SECRET"));
        // Base64 text of the signature, sent later as the Auth-Secret-Digest header.
        authDigest = Base64.encodeToString(signature, Base64.NO_WRAP);
        this.callback = callback;
    }

    @Override
    protected void onSuccess(int statusCode, JsonObjectWrapper response)
    {
        BaseResponse res = new CloudGameLoginResponse();
        res.handleSuccess(statusCode, response);
        if (this.callback != null)
        {
            this.callback.onResponse(res);
        }
    }

    @Override
    protected void onFailure(int errCode, String msg)
    {
        BaseResponse res = new CloudGameLoginResponse();
        res.handleFailure(errCode, msg);
        if (this.callback != null)
        {
            this.callback.onResponse(res);
        }
    }


    @Override
    public void setHeaders(HttpURLConnection conn)
    {

        super.setHeaders(conn);
        // These values mirror the signed string: the content type json and the id ysdk are the
        // same literals signed in the constructor, and the timestamp is the exact value that was
        // signed.
        conn.setRequestProperty("Content-Type", "json");
        conn.setRequestProperty("Auth-Secret-ID", "ysdk");
        conn.setRequestProperty("Auth-Secret-Digest", authDigest);
        conn.setRequestProperty("Auth-Request-Time", String.valueOf(timestamp));
    }

    @Override
    protected String getUrl()
    {
        // Query parameters come from buildUrlParams for the QQ platform and the host user id; if
        // that throws, the URL is returned without them.
        String urlParams = "";
        try
        {
            urlParams = buildUrlParams(ePlatform.QQ, hostUserId);
        }
        catch (Exception e)
        {
        }

        return ApiPaths.buildUrl("CloudCheckLoginV2") + urlParams;
    }


}
