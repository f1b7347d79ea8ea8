/*
 * Page types for page events; FloatWindow carries the string "floatwindow" that getType returns.
 */
package com.tencent.ysdk.shell;

/**
 * 页面事件上报的页面类型
 */
public enum ReportPage {
    FloatWindow("floatwindow");

    private final String type;

    ReportPage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
