/*
 * Cached per-appKey helper whose init points the global SdkEnv key at this appKey and claims the
 * shared DeviceInfo for it.
 */
package com.android.ydk.qone.aj;

import com.android.ydk.qone.device.DeviceInfo;
import com.android.ydk.qone.w.SdkEnv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 初始化时登记 appKey：网络请求所用的 appKey 与设备信息所属的 appId
 */
public class InitHelper {
    public static final Map<String, InitHelper> instances = new ConcurrentHashMap<String, InitHelper>();

    public final String appKey;

    public InitHelper(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized InitHelper getInstance(String appKey) {
        InitHelper instance = instances.get(appKey);
        if (instance == null) {
            instance = new InitHelper(appKey);
            instances.put(appKey, instance);
        }
        return instance;
    }

    public void init() {
        // Overwritten on every init, so the key initialised last is the one requests use.
        SdkEnv.appKey = appKey;
        DeviceInfo deviceInfo = DeviceInfo.get();
        synchronized (deviceInfo) {
            // Only the first key sets appId, and later keys leave it as it is; the lock on
            // deviceInfo stops two inits from both seeing null.
            if (deviceInfo.appId == null) {
                deviceInfo.appId = appKey;
            }
        }
    }
}
