/*
 * Holds feature-switch configurations in a static concurrent map keyed by each config's key,
 * shared through a lazily created singleton. addConfig stores a config only when no entry has its
 * key or the stored entry's version is not higher. isEnabled reads the switch from one active
 * config, chosen by key priority openid, then appid, then all, falling back to YSDKConfig.DEFAULT.
 * matchesAny instead checks the query against every stored config.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureSwitch {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static FeatureSwitch instance;

    /**
     * Static, so every caller shares the same entries; each key keeps at most one config, the
     * highest version added so far.
     */
    private final static Map<String, YSDKConfig> configs = new ConcurrentHashMap<String, YSDKConfig>();

    private FeatureSwitch() {
    }

    public static FeatureSwitch getInstance() {
        if (instance == null) {
            synchronized (FeatureSwitch.class) {
                if (instance == null) {
                    instance = new FeatureSwitch();
                }
            }
        }
        return instance;
    }


    /**
     * 判断是否满足query
     *
     * @param query 查询值
     * @return 是否满足条件(若没有配置返回false)
     */
    public boolean matchesAny(String query) {
        // An empty or null query never matches; neither does any query when nothing has been
        // added.
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        if (configs.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, YSDKConfig> entry : configs.entrySet()) {
            if (entry == null) {
                continue;
            }
            if (entry.getValue().matches(query)) {
                return true;
            }
        }
        return false;
    }


    /**
     * @return 当前生效配置的开关状态
     */
    public boolean isEnabled() {
        return getActiveConfig().isEnabled();
    }

    void addConfig(YSDKConfig config) {
        // Locking on the class makes the containsKey/get/put sequence in putConfig atomic against
        // other addConfig calls.
        synchronized (FeatureSwitch.class) {
            if (config != null) {
                Logger.info("YSDK.YSDKConfigManager", "addYSDKConfig config= "
                        + config.toString());
                putConfig(config);
            }
        }
    }

    /**
     * 按照优先顺序openid/appid/all获取YSDKConfig 项生效
     */
    private YSDKConfig getActiveConfig() {
        // With no configs, or none under the three known keys, DEFAULT decides the switch.
        if (configs.isEmpty()) {
            return YSDKConfig.DEFAULT;
        }
        String searchKey;
        if (configs.containsKey("openid")) {
            searchKey = "openid";
        } else if (configs.containsKey("appid")) {
            searchKey = "appid";
        } else if (configs.containsKey("all")) {
            searchKey = "all";
        } else {
            return YSDKConfig.DEFAULT;
        }

        return configs.get(searchKey);
    }


    private void putConfig(YSDKConfig config) {

        if (!configs.containsKey(config.getKey())) {
            // no key
            configs.put(config.getKey(), config);
        } else {
            // has key
            YSDKConfig oldConfig = configs.get(config.getKey());
            // An equal version also replaces: stored version 3 is replaced by a new version 3, but
            // kept when the new one is version 2.
            if (oldConfig.getVersion() <= config.getVersion()) {
                // 新配置覆盖旧配置
                configs.put(config.getKey(), config);
            }
        }
    }
}
