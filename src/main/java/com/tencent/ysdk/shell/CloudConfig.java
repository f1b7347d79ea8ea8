/*
 * Lazily created singleton holding the cloud-game environment. setLoginInfo() replaces the CGInfo
 * with one parsed from the login payload, and the getters read from whichever CGInfo is current.
 * Whether the app is in a cloud environment is decided only by CGInfo.isValidInfo on that object.
 */
package com.tencent.ysdk.shell;

/**
 * 云游戏环境信息：由免登录指令下发的 gameInfo 解析得到，未下发时不在云游戏环境。
 */
public class CloudConfig {
    private static volatile CloudConfig instance;
    /**
     * Starts as CGInfo.getInstance() until setLoginInfo() replaces it.
     */
    private CGInfo cloudInfo = CGInfo.getInstance();

    public static CloudConfig getInstance() {
        if (instance == null) {
            synchronized (CloudConfig.class) {
                if (instance == null) {
                    // Double-checked locking on a volatile field, so only one instance is built
                    // even when threads race.
                    instance = new CloudConfig();
                }
            }
        }
        return instance;
    }

    public void setLoginInfo(String loginInfo) {
        cloudInfo = new GameInfoParser().parseGameInfo(loginInfo);
        Logger.info("YSDK_CG_LOGIN", "cloud env:" + isCloudEnv());
    }

    public boolean isCloudEnv() {
        return CGInfo.isValidInfo(cloudInfo);
    }

    public CGInfo getCloudInfo() {
        return cloudInfo;
    }

    public PlatformInfo getPlatformInfo() {
        PlatformInfo info = cloudInfo.getYybIdentityInfo();
        // When the identity info is missing, PlatformInfo.EMPTY is returned instead, so the
        // channel, platform, link and biz getters below never work on null.
        return info == null ? PlatformInfo.EMPTY : info;
    }

    public String getCloudChannelId() {
        return getPlatformInfo().getChannelId();
    }

    public String getCloudPlatformId() {
        return getPlatformInfo().getPlatformId();
    }

    public String getLinkId() {
        return getPlatformInfo().getLinkId();
    }

    public String getCloudBizId() {
        return getPlatformInfo().getBizId();
    }

    public String getClientOfferId() {
        return cloudInfo.getOfferId();
    }

    public String getClientOpenId() {
        return cloudInfo.getCloudUserId();
    }

    public String getPayToken() {
        return cloudInfo.getPayToken();
    }

    public String getAccessToken() {
        return cloudInfo.getCloudUserToken();
    }

    public void sendGameEvent(String event) {
        // Always reported with code 0 and a fixed message; only the event name varies.
        GameReporter.reportSimpleEvent(event, 0, "cloud game event", null);
    }
}
