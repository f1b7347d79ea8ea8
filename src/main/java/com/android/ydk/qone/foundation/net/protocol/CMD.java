/*
 * Each backend command pairs a numeric code with an action name. REGISTER, with code 1 and action
 * "register", is the only constant.
 */
package com.android.ydk.qone.foundation.net.protocol;

/**
 * 后台协议命令字
 */
public enum CMD {
    REGISTER(1, "register");

    public final int code;
    public final String action;

    CMD(int code, String action) {
        this.code = code;
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }
}
