/*
 * Immutable pair set once in the constructor; neither value is checked, so either may be null.
 */
package com.tencent.ysdk.shell;

/**
 * 手机号验证结果：手机号和后台下发的验证票据
 */
public class VerifyTokenRet {
    public final String phone;
    public final String token;

    public VerifyTokenRet(String phone, String token) {
        this.phone = phone;
        this.token = token;
    }
}
