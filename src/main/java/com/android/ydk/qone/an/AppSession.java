/*
 * Per-appKey session whose SyncTask reads each identifier from DeviceIdCache once.
 */
package com.android.ydk.qone.an;

import com.android.ydk.qone.ids.DeviceIdCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 appKey 的一次会话
 */
public class AppSession {
    public static final Map<String, AppSession> instances = new HashMap<String, AppSession>();

    public final String appKey;

    public AppSession(String appKey) {
        this.appKey = appKey;
    }

    /** 延迟同步：把各设备标识取进共享缓存 */
    public class SyncTask implements Runnable {
        @Override
        public void run() {
            DeviceIdCache cache = DeviceIdCache.getInstance(appKey);
            // Return values are discarded; the getters are called only for their effect on the
            // cache.
            cache.getOaid();
            cache.getDeviceModel();
            cache.getIpAddress();
            cache.getUniqueId();
        }
    }
}
