package com.tencent.ysdk.shell;

/**
 * 云游戏环境信息：由免登录指令下发的 gameInfo 解析得到，未下发时不在云游戏环境。
 */
public class CloudConfig {
    private static volatile CloudConfig instance;
    private CGInfo cloudInfo = CGInfo.getInstance();

    public static CloudConfig getInstance() {
        if (instance == null) {
            synchronized (CloudConfig.class) {
                if (instance == null) {
                    instance = new CloudConfig();
                }
            }
        }
        return instance;
    }

    public void setLoginInfo(String loginInfo) {
        cloudInfo = new GameInfoParser().parseGameInfo(loginInfo);
        Logger2.info("YSDK_CG_LOGIN", "cloud env:" + isCloudEnv());
    }

    public boolean isCloudEnv() {
        return CGInfo.isValidInfo(cloudInfo);
    }

    public CGInfo getCloudInfo() {
        return cloudInfo;
    }

    public PlatformInfo getConfig() {
        PlatformInfo info = cloudInfo.getYybIdentityInfo();
        return info == null ? PlatformInfo.EMPTY : info;
    }

    public String getCloudChannelId() {
        return getConfig().getChannelId();
    }

    public String getCloudPlatformId() {
        return getConfig().getPlatformId();
    }

    public String getLinkId() {
        return getConfig().getLinkId();
    }

    public String getCloudBizId() {
        return getConfig().getBizId();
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
        GameReporter.reportSimpleEvent(event, 0, "cloud game event", null);
    }
}
