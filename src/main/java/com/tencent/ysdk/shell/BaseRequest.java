package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;


import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * A request to the YSDK server, sent by {@link RequestDispatcher}. The address is built by buildUrl (by default
 * getUrl, the API path on the YSDK_URL host); a request with bodyBytes or requestBody is POSTed, any other is a GET.
 * The reply is parsed to a {@link JsonObjectWrapper} and handed to onSuccess, a failure to onFailure. The shell's
 * requests name these hooks in several ways; each default hands on to the next name, so a request overrides the one
 * it uses: onSuccess -> onResponse -> onResult -> onRequestSuccess and onFailure -> onError -> onRequestFailure.
 */
public class BaseRequest {
    protected final String path;
    public boolean noLoginRequired = false;
    public byte[] bodyBytes;
    protected String requestBody;
    public long requestTime;
    private final String traceId = UUID.randomUUID().toString();

    public final ResponseHandler responseHandler = new ResponseHandler();

    public BaseRequest(String path) {
        this.path = path == null ? "" : path;
    }

    /** Receives the raw reply from the dispatcher. */
    public class ResponseHandler {
        public void onSuccess(int statusCode, String body) {
            JsonObjectWrapper json;
            try {
                json = new JsonObjectWrapper(body);
            } catch (Exception e) {
                Logger.error("YSDK_SERVER", "bad json from " + path + ": " + e.getMessage());
                BaseRequest.this.onFailure(statusCode, "json parse error");
                return;
            }
            BaseRequest.this.onSuccess(statusCode, json);
        }

        public void onFailure(int statusCode, String msg) {
            BaseRequest.this.onFailure(statusCode, msg);
        }
    }

    protected void onSuccess(int statusCode, JsonObjectWrapper response) {
        onResponse(statusCode, response);
    }

    protected void onResponse(int statusCode, JsonObjectWrapper response) {
        onResult(statusCode, response);
    }

    protected void onResult(int statusCode, JsonObjectWrapper response) {
        onRequestSuccess(statusCode, response);
    }

    protected void onRequestSuccess(int statusCode, JsonObjectWrapper response) {
        Logger.debug("YSDK_SERVER", getClass().getSimpleName() + " reply not handled");
    }

    protected void onFailure(int statusCode, String msg) {
        onError(statusCode, msg);
    }

    protected void onError(int statusCode, String msg) {
        onRequestFailure(statusCode, msg);
    }

    protected void onRequestFailure(int statusCode, String msg) {
        Logger.error("YSDK_SERVER", getClass().getSimpleName() + " failed " + statusCode + " " + msg);
    }

    protected String getApiName() {
        return path;
    }

    /** The API's address on the YSDK server, without parameters. */
    public String getBaseUrl() {
        return UrlBuilder.build(getApiName());
    }

    public String getRequestUrl() {
        return getBaseUrl();
    }

    protected String getUrl() {
        return getBaseUrl();
    }

    protected String buildUrl() {
        return getUrl();
    }

    /** The parameters every request carries, each led by '&'. */
    public String getCommonParams(ePlatform platform, String openId) throws Exception {
        YSDKCore core = YSDKCore.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("&platform=").append(platform == null ? ePlatform.None.val() : platform.val());
        sb.append("&openid=").append(UrlEncoder.encodeUrlSafe(openId));
        sb.append("&appid=").append(UrlEncoder.encodeUrlSafe(core.getQqAppId()));
        sb.append("&wxappid=").append(UrlEncoder.encodeUrlSafe(core.getWxAppId()));
        sb.append("&offerid=").append(UrlEncoder.encodeUrlSafe(core.getOfferId()));
        sb.append("&channel=").append(UrlEncoder.encodeUrlSafe(core.getChannelId()));
        sb.append("&version=").append(UrlEncoder.encodeUrlSafe(core.getSdkVersion()));
        sb.append("&pkg=").append(UrlEncoder.encodeUrlSafe(core.getAppContext() == null ? "" : core.getAppContext().getPackageName()));
        sb.append("&os=android");
        sb.append("&ts=").append(System.currentTimeMillis() / 1000);
        sb.append("&traceid=").append(traceId);
        return sb.toString();
    }

    public String buildCommonParams(ePlatform platform, String openId) throws Exception {
        return getCommonParams(platform, openId);
    }

    public String buildUrlParams(ePlatform platform, String openId) throws Exception {
        return getCommonParams(platform, openId);
    }

    /** The bytes to POST, or null for a GET. */
    public byte[] getBody() {
        if (bodyBytes != null) {
            return bodyBytes;
        }
        return requestBody == null ? null : StringUtils.toBytes(requestBody);
    }

    public void setHeaders(HttpURLConnection conn) {
        if (getBody() != null && conn.getRequestProperty("Content-Type") == null) {
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        }
        conn.setRequestProperty("X-Trace-Id", traceId);
    }

    /** Extra TLS settings for https requests; none beyond the platform's. */
    public Object getHttpsConfig() {
        return null;
    }

    public String getTraceId() {
        return traceId;
    }

}
