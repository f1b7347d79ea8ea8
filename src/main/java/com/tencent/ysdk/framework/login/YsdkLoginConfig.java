/*
 * Holds the game's login-screen choices, each with a default: auto login, anti-addiction dialog,
 * close button and fail toast on, anti-addiction not skipped, QQ and WX offered, sensor
 * orientation. Builder setters write straight into one config object and return the builder for
 * chaining.
 */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.HashMap;
import java.util.Map;

/** How the SDK's login screen behaves for this game; made with {@link Builder}. */
public class YsdkLoginConfig {

    public enum YsdkLoginUiOrientation {
        SENSOR_LANDSCAPE,
        SENSOR_PORTRAIT,
        SENSOR
    }

    private String couponViewActivityClassName = "";
    private boolean ysdkAutoLogin = true;
    /**
     * The builder never leaves this null, swapping null for an empty map; the getter returns the
     * map itself, so a caller's edits reach the config.
     */
    private Map<String, String> privacyInfo = new HashMap<>();
    private boolean skipYsdkAntiAddiction = false;
    private boolean ysdkAntiAddictionDialog = true;
    /**
     * The builder keeps this non-empty, and the getter returns the array itself, not a copy.
     */
    private ePlatform[] loginPlatforms = {ePlatform.QQ, ePlatform.WX};
    private boolean showCloseButton = true;
    private boolean showLoginFailToast = true;
    private YsdkLoginUiOrientation loginUiOrientation = YsdkLoginUiOrientation.SENSOR;

    public String getCouponViewShownInActivityClassName() {
        return couponViewActivityClassName;
    }

    public boolean isYsdkAutoLogin() {
        return ysdkAutoLogin;
    }

    public Map<String, String> getPrivacyInfo() {
        return privacyInfo;
    }

    public boolean isSkipYsdkAntiAddiction() {
        return skipYsdkAntiAddiction;
    }

    public boolean isYsdkAntiAddictionDialog() {
        return ysdkAntiAddictionDialog;
    }

    public ePlatform[] getLoginPlatforms() {
        return loginPlatforms;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isShowLoginFailToast() {
        return showLoginFailToast;
    }

    public YsdkLoginUiOrientation getLoginUiOrientation() {
        return loginUiOrientation;
    }

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configCouponViewShownInActivityClassName(String className) {
            // Null becomes "" so the getter never returns null.
            config.couponViewActivityClassName = className == null ? "" : className;
            return this;
        }

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            config.ysdkAutoLogin = autoLogin;
            return this;
        }

        public Builder configPrivacyInfo(Map<String, String> privacyInfo) {
            config.privacyInfo = privacyInfo == null ? new HashMap<String, String>() : privacyInfo;
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            config.skipYsdkAntiAddiction = skip;
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            config.ysdkAntiAddictionDialog = show;
            return this;
        }

        public Builder configLoginPlatform(ePlatform... platforms) {
            // Null or empty input is ignored, e.g. configLoginPlatform() with no arguments keeps
            // {QQ, WX}; a given array is stored as is, so later writes to it show in the config.
            if (platforms != null && platforms.length > 0) {
                config.loginPlatforms = platforms;
            }
            return this;
        }

        public Builder configShowCloseButton(boolean show) {
            config.showCloseButton = show;
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            config.showLoginFailToast = show;
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation orientation) {
            // Stored as given, with no null check, unlike the string and map setters.
            config.loginUiOrientation = orientation;
            return this;
        }

        /**
         * Returns the builder's own config, not a copy, so setter calls after create still change
         * it and a second create returns the same object.
         */
        public YsdkLoginConfig create() {
            return config;
        }
    }
}
