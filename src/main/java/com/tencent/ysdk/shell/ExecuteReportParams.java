/*
 * Plain field holder, filled by the caller and read by ExecuteReportRequest when it builds its
 * URL.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 防沉迷指令执行上报参数
 */
public class ExecuteReportParams {
    public String traceId;
    public int time;
    public String ruleName;
    public String openId;
    public ePlatform platform;
}
