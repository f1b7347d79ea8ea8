package com.android.ydk.qone.store;

import com.android.ydk.qone.data.ConfigData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry that maintains per-application {@link ConfigData} instances.
 */
public class ConfigRegistry {

    public static final Map<String, ConfigRegistry> instances =
            new ConcurrentHashMap<String, ConfigRegistry>();

    public final String appKey;
    public final ConfigData store;

    public ConfigRegistry(String appKey) {
        this.appKey = appKey;
        this.store = new ConfigData(appKey);
    }

    /**
     * Returns the registry bound to provided {@code appKey}, creating it on first use.
     *
     * @param appKey  application key used to bind the store.
     * @return bound registry instance
     */
    public static synchronized ConfigRegistry getInstance(String appKey) {
        ConfigRegistry instance = instances.get(appKey);
        if (instance == null) {
            instance = new ConfigRegistry(appKey);
            instances.put(appKey, instance);
        }
        return instance;
    }

}
