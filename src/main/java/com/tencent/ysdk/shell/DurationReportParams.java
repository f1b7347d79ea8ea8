/*
 * Plain holder for the query values DurationReportRequest sends, plus the platform and openId used
 * for common parameters.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 防沉迷游戏时长上报参数：action 11 开始，12 游戏中，13 结束；duration 为上次上报后的秒数。
 */
public class DurationReportParams {
    public int action;
    public int background;
    public int duration;
    public ePlatform platform;
    public String openId;
}
