/*
 * Holds the login page's settings: which platforms to offer, whether a close button shows, and the
 * agreement texts.
 */
package com.tencent.ysdk.shell;

import java.util.Map;

/**
 * 登录页配置：平台掩码（4 QQ，8 微信，16 手机号）、关闭按钮、协议
 */
public class LoginConfig {
    /**
     * A bit mask: 4 | 8 = 12 offers QQ and WeChat, and adding 16 also offers phone.
     */
    private final int loginMask;
    private final boolean closeVisible;
    private final Map<String, String> agreements;

    public LoginConfig(int loginMask, boolean closeVisible, Map<String, String> agreements) {
        this.loginMask = loginMask;
        this.closeVisible = closeVisible;
        // Kept by reference; getAgreements returns this same map.
        this.agreements = agreements;
    }

    public int getLoginMask() {
        return loginMask;
    }

    public boolean isCloseVisible() {
        return closeVisible;
    }

    public Map<String, String> getAgreements() {
        return agreements;
    }
}
