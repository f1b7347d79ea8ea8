package com.tencent.ysdk.shell;

/**
 * 页面事件上报的页面类型
 */
public enum ReportModule2 {
    FloatWindow("floatwindow");

    private final String type;

    ReportModule2(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
