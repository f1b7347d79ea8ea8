/*
 * Builds the duration report URL from DurationReportParams and wraps the server's reply or failure
 * in a TimeLimitResponse. Both paths call the same onResponse, so the callback must check the
 * result's status rather than expect a separate error method.
 */
package com.tencent.ysdk.shell;

/**
 * 防沉迷游戏时长上报：/antiaddiction/report_duration，回包带剩余时长与时长类防沉迷指令。
 */
public class DurationReportRequest extends BaseRequest {
    private final DurationReportParams params;
    private final RequestCallback<TimeLimitResponse> callback;

    public DurationReportRequest(DurationReportParams params, RequestCallback<TimeLimitResponse> callback) {
        super("/antiaddiction/report_duration");
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        // The order is action, duration, background, then the common parameters. For example,
        // "action=12&duration=60&background=0" is followed by whatever getCommonParams returns. If
        // building those throws, the request is sent without them.
        StringBuilder sb = new StringBuilder();
        sb.append("action=").append(params.action);
        sb.append("&duration=").append(params.duration);
        sb.append("&background=").append(params.background);
        try {
            sb.append(getCommonParams(params.platform, params.openId));
        } catch (Exception e) {
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
        }
        return getUrl() + "?" + sb.toString();
    }

    @Override
    protected void onResponse(int statusCode, JsonObjectWrapper response) {
        TimeLimitResponse result = new TimeLimitResponse();
        result.setResult(statusCode, response);
        if (callback != null) {
            callback.onResponse(result);
        }
    }

    @Override
    protected void onError(int statusCode, String msg) {
        TimeLimitResponse result = new TimeLimitResponse();
        result.setError(statusCode, msg);
        if (callback != null) {
            callback.onResponse(result);
        }
    }
}
