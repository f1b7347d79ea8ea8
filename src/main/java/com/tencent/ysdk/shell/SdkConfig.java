/*
 * Reads SDK switches and numeric settings from ConfigStore by key, passing a built-in fallback
 * value with each read. The boolean switches are static, while the integer settings are reached
 * through the lazily created singleton.
 */
package com.tencent.ysdk.shell;

public class SdkConfig {
    public static boolean isFloatingAnimationEnabled() {
        return ConfigStore.getBoolean("YSDK_FLOATING_ANIMATION_ENABLED", true);
    }

    public static boolean isAutoRefreshLoginTokenEnabled() {
        return ConfigStore.getBoolean("YSDK_AUTO_REFRESH_LOGIN_TOKEN_SWITCH", true);
    }

    private static volatile SdkConfig instance;

    /**
     * Double-checked locking; volatile ensures other threads see a fully constructed instance.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Passes 2 as the fallback value.
     */
    public int getAfterPayPullMsg() {
        return ConfigStore.getInt("YSDK_AFTER_PAY_PULL_MSG", 2);
    }
    public int getAfterPayShowMsgDuration() {
        return ConfigStore.getInt("YSDK_AFTER_PAY_SHOW_MSD_DURATION", 5);
    }
}
