/*
 * Builds the query string from ReportParams, url-encoding the string fields, and appends the
 * common parameters. Both a response and an error are wrapped into a SimpleResult for the
 * callback.
 */
package com.tencent.ysdk.shell;

/**
 * 游戏活跃时长上报：/antiaddiction/report_active_duration
 */
public class ReportRequest extends BaseRequest {
    private final ReportParams params;
    private final ResponseCallback<SimpleResult> callback;

    public ReportRequest(ReportParams params, ResponseCallback<SimpleResult> callback) {
        super("/antiaddiction/report_active_duration");
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        // duration and loginType are ints and need no encoding; extraToken is sent under the name
        // ext_appid.
        sb.append("duration=").append(params.duration);
        sb.append("&request_id=").append(UrlEncoder.encodeUrlSafe(params.requestId));
        sb.append("&token=").append(UrlEncoder.encodeUrlSafe(params.token));
        sb.append("&login_type=").append(params.loginType);
        sb.append("&ext_appid=").append(UrlEncoder.encodeUrlSafe(params.extraToken));
        try {
            // The common parameters are appended right after ext_appid with no separator added
            // here. If building them throws, the request goes out without them and only a log line
            // records it.
            sb.append(getCommonParams(params.platform, params.openId));
        } catch (Exception e) {
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
        }
        return getUrl() + "?" + sb.toString();
    }

    @Override
    protected void onResponse(int statusCode, JsonObjectWrapper response) {
        SimpleResult result = new SimpleResult();
        result.setResult(statusCode, response);
        // With a null callback the result is dropped.
        if (callback != null) {
            callback.onResponse(result);
        }
    }

    @Override
    protected void onError(int statusCode, String msg) {
        SimpleResult result = new SimpleResult();
        result.setError(statusCode, msg);
        if (callback != null) {
            callback.onResponse(result);
        }
    }
}
