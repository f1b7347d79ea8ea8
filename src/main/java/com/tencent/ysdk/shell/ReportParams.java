/*
 * Plain mutable holder that ReportRequest reads to build its url; the string fields default to
 * null.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 游戏活跃时长上报参数
 */
public class ReportParams {
    public int duration;
    public String requestId;
    public ePlatform platform;
    public String token;
    public String appId;
    public String extraToken;
    public String openId;
    public int loginType;
}
