/*
 * create copies only the host user id and the platform from a CGInfo. Tokens and login time are
 * set afterwards through setters. pf and pfKey keep their empty defaults, because no method here
 * sets them.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/** A free-login (cloud-game) session: who, on which platform, its tokens and when it logged in. */
public class SessionInfo {
    private String openId = "";
    private String accessToken = "";
    private String refreshToken = "";
    private String pf = "";
    private String pfKey = "";
    /**
     * Stays ePlatform.None until create copies the platform from the session state.
     */
    private ePlatform platform = ePlatform.None;
    private long loginTime;

    public static SessionInfo create(CGInfo state) {
        SessionInfo info = new SessionInfo();
        // state is dereferenced without a check, so callers must pass a non-null CGInfo.
        info.openId = state.getHostUserId();
        info.platform = state.getPlatform();
        return info;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getPf() {
        return pf;
    }

    public String getPfKey() {
        return pfKey;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
