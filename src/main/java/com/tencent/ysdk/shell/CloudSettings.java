/*
 * Lazily created singleton that posts a config request and applies the reply. The switches object
 * goes to SwitchManager first, then each parsed YSDKConfig goes to FeatureSwitch.
 */
package com.tencent.ysdk.shell;

/**
 * 拉取后台配置（/conf/get_conf），把其中的开关交给 SwitchManager 与 FeatureSwitch。
 */
public class CloudSettings {
    private static volatile CloudSettings instance;

    public static CloudSettings getInstance() {
        if (instance == null) {
            synchronized (CloudSettings.class) {
                if (instance == null) {
                    instance = new CloudSettings();
                }
            }
        }
        return instance;
    }

    /**
     * The scene argument is only logged; the request is the same for every scene.
     */
    public void pullCloudSettings(int scene) {
        Logger.debug("YSDKSwitchManager", "pullCloudSettings scene:" + scene);
        RequestDispatcher.getInstance().post(new ConfigRequest(new ResponseCallback<ConfigResponse>() {
            @Override
            public void onResult(ConfigResponse response) {
                // On a non-zero code, nothing is applied and previously loaded switches stay as
                // they were.
                if (response.code != 0) {
                    Logger.warn("YSDKSwitchManager", "get conf fail " + response.msg);
                    return;
                }
                if (response.switches != null) {
                    SwitchManager.getInstance().parseSwitches(response.switches);
                }
                // configs is never null because ConfigResponse initialises it, so an empty reply
                // just skips the loop.
                for (YSDKConfig config : response.configs) {
                    FeatureSwitch.getInstance().addConfig(config);
                }
            }
        }));
    }
}
