/*
 * Builds the report URL from its params: trace id and rule name URL-encoded, execution time as a
 * number, then the common parameters for platform and open id.
 */
package com.tencent.ysdk.shell;

/**
 * 防沉迷指令执行上报：/antiaddiction/report_execute
 */
public class ExecuteReportRequest extends BaseRequest {
    private final ExecuteReportParams params;

    public ExecuteReportRequest(ExecuteReportParams params) {
        super("/antiaddiction/report_execute");
        this.params = params;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("trace_id=").append(UrlEncoder.encodeUrlSafe(params.traceId));
        sb.append("&execute_time=").append(params.time);
        sb.append("&rule_name=").append(UrlEncoder.encodeUrlSafe(params.ruleName));
        try {
            sb.append(getCommonParams(params.platform, params.openId));
        } catch (Exception e) {
            // If the common parameters fail, the URL is still returned without them. The part
            // after "?" is then just trace_id=a&execute_time=3&rule_name=b.
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
        }
        return getUrl() + "?" + sb.toString();
    }
}
