/*
 * Report action types, each mapped to the lowercase string getValue returns; Show maps to "view".
 */
package com.tencent.ysdk.shell;

public enum ReportAction {
    Default("default"),

    Show("view"),

    Click("click"),

    Media("media");

    private String value;

    ReportAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return String.valueOf(value);
    }
}
