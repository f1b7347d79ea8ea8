/*
 * Gives per-app access to device identifiers, with every getter on the same path. A preset value
 * from that app's configuration wins where one exists. Configuration switches can then
 * short-circuit to an empty string. Otherwise the value comes from the process-wide DeviceIdStore
 * under a fixed slot (3 OAID, 6 model, 7 IMEI, 8 unique id, 11 IP), and on a miss an IdSupplier
 * reads or lazily fills a field on the shared DeviceInfo instance. The lock and fetched fields are
 * shared with the OAID callback and timeout tasks.
 */
package com.android.ydk.qone.ids;

import android.os.Build;
import android.text.TextUtils;

import com.android.ydk.qone.store.ConfigRegistry;
import com.android.ydk.qone.config.FeatureFlags;
import com.android.ydk.qone.data.ConfigData;
import com.android.ydk.qone.log.QmLog;
import com.android.ydk.qone.uin.U;
import com.android.ydk.qone.device.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备标识符访问入口，按 appId 区分实例。
 * 取值经 {@link DeviceIdStore} 缓存，未命中时从 DeviceInfo 读取。
 */
public class DeviceIdCache {
    /** appId -> DeviceIdCache 的全局单例映射 */
    public final static Map<String, DeviceIdCache> INSTANCES = new ConcurrentHashMap<String, DeviceIdCache>();
    /**
     * Key into ConfigRegistry and SpStore for every lookup this instance makes.
     */
    public final String appId;
    /** OAID 获取结果回调的同步锁 */
    public final Object lock = new Object();
    /** OAID 是否已返回结果（用于去重回调） */
    public boolean fetched = false;

    public DeviceIdCache(String appId){
        this.appId = appId;
    }

    /**
     * 获取指定 appId 的 DeviceIdCache 实例。
     * 若不存在则创建。
     * @param appId 业务方标识
     * @return 对应的 DeviceIdCache 实例
     */
    public synchronized static DeviceIdCache getInstance(String appId){
        // The method is synchronized so two threads asking for a new appId cannot each create and
        // store a different instance.
        DeviceIdCache instance = INSTANCES.get(appId);
        if(instance == null){
            instance = new DeviceIdCache(appId);
            INSTANCES.put(appId, instance);
        }
        return instance;
    }

    /**
     * 获取 OAID
     * 若配置中已有预设值则直接返回，否则经缓存从 DeviceInfo 读取。
     * @return OAID 字符串，若未启用返回空串
     */
    public String getOaid(){
        // A non-empty preset bypasses both the feature switches and the store cache.
        String oaid = ConfigRegistry.getInstance(appId).store.presetOaid;
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        ConfigData config = ConfigRegistry.getInstance(appId).store;
        // All three must hold: the OAID switch, the global collection switch and the oaid bit in
        // the feature mask.
        boolean featureOn = (config.oaidEnabled && config.collectEnabled) && (FeatureFlags.isEnabled(FeatureFlags.FLAGS.oaid, config.featureMask));
        if (!featureOn) {
            return "";
        }
        // If deviceInfo.getOaid() returns null, setSlot rejects it, so nothing is cached, null is
        // returned here, and a later call asks again.
        oaid = DeviceIdStore.getInstance().getId(3, new IdSupplier() {
            @Override
            public String get() {
                DeviceInfo deviceInfo;
                synchronized (DeviceInfo.class) {
                    deviceInfo = DeviceInfo.instance;
                }
                return deviceInfo.getOaid();
            }
        });
        return oaid;
    }

    /**
     * 获取设备型号（Build.MODEL）
     */
    public String getDeviceModel(){
        String deviceModel = ConfigRegistry.getInstance(appId).store.presetDeviceModel;
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        ConfigData config = ConfigRegistry.getInstance(appId).store;
        boolean featureOn = (config.deviceModelEnabled && config.collectEnabled);
        if (!featureOn) {
            return "";
        }
        // On a miss the model is read from Build.MODEL once and kept on DeviceInfo, so later
        // misses reuse it.
        deviceModel = DeviceIdStore.getInstance().getId(6, new IdSupplier() {
            @Override
            public String get() {
                DeviceInfo deviceInfo;
                synchronized (DeviceInfo.class) {
                    deviceInfo = DeviceInfo.instance;
                }
                String model;
                synchronized (deviceInfo) {
                    model = deviceInfo.deviceModel;
                    if (model == null) {
                        model = Build.MODEL;
                        deviceInfo.deviceModel = model;
                    }
                }
                return model;
            }
        });
        return deviceModel;
    }

    /**
     * 获取设备本地 IP 地址（IPv4）。
     */
    public String getIpAddress(){
        // The IP address has no preset and depends only on the collection switch.
        boolean featureOn = ConfigRegistry.getInstance(appId).store.collectEnabled;
        if (!featureOn) {
            return "";
        }
        String ipAddress = DeviceIdStore.getInstance().getId(11, new IdSupplier() {
            @Override
            public String get() {
                DeviceInfo deviceInfo;
                synchronized (DeviceInfo.class) {
                    deviceInfo = DeviceInfo.instance;
                }
                // The inner lock on the same object re-enters the monitor already held, so it adds
                // no waiting.
                synchronized (deviceInfo) {
                    if (deviceInfo.ipAddress == null) {
                        Enumeration<NetworkInterface> interfaces;
                        synchronized (deviceInfo) {
                            // The interface enumeration is fetched at most once. If the call
                            // throws, the field stays null and the address falls back to 0.0.0.0.
                            if (deviceInfo.networkInterfaces == null) {
                                try {
                                    deviceInfo.networkInterfaces = NetworkInterface.getNetworkInterfaces();
                                } catch (SocketException e) {
                                    QmLog.logThrowable(e);
                                }
                            }
                            interfaces = deviceInfo.networkInterfaces;
                        }
                        // 取第一个非回环的 IPv4 地址，找不到时为 0.0.0.0
                        String hostAddress = "0.0.0.0";
                        if (interfaces != null) {
                            search:
                            while (interfaces.hasMoreElements()) {
                                NetworkInterface networkInterface = interfaces.nextElement();
                                if (networkInterface == null) {
                                    continue;
                                }
                                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                                if (addresses == null) {
                                    continue;
                                }
                                while (addresses.hasMoreElements()) {
                                    InetAddress address = addresses.nextElement();
                                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                        hostAddress = address.getHostAddress();
                                        break search;
                                    }
                                }
                            }
                        }
                        deviceInfo.ipAddress = hostAddress;
                    }
                    return deviceInfo.ipAddress;
                }
            }
        });
        return ipAddress;
    }

    /**
     * 获取 IMEI（设备唯一标识）。
     */
    public String getImei(){
        String imei = ConfigRegistry.getInstance(appId).store.presetImei;
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        // The IMEI switch is evaluated inside the config's isImeiEnabled, not from fields here.
        boolean featureOn = ConfigRegistry.getInstance(appId).store.isImeiEnabled();
        if (!featureOn) {
            return "";
        }
        imei = DeviceIdStore.getInstance().getId(7, new IdSupplier() {
            @Override
            public String get() {
                DeviceInfo deviceInfo;
                synchronized (DeviceInfo.class) {
                    deviceInfo = DeviceInfo.instance;
                }
                String value = deviceInfo.imei;
                // A missing IMEI becomes an empty string, which setSlot accepts, so the empty
                // result is cached in slot 7 like a real value.
                return value == null ? "" : value;
            }
        });
        return imei;
    }

    /**
     * 获取 UDID。
     */
    public String getUniqueId(){
        ConfigData config = ConfigRegistry.getInstance(appId).store;
        // Needs collection enabled and the uniqueId bit set in the feature mask; this id has no
        // preset.
        boolean featureOn = (config.collectEnabled && FeatureFlags.isEnabled(FeatureFlags.FLAGS.uniqueId, config.featureMask));
        if (!featureOn) {
            return "";
        }
        String uniqueId = DeviceIdStore.getInstance().getId(8, new IdSupplier() {
            @Override
            public String get() {
                DeviceInfo deviceInfo;
                synchronized (DeviceInfo.class) {
                    deviceInfo = DeviceInfo.instance;
                }
                String value;
                // Holding uniqueIdLock makes the check and the U.a generation one step, so
                // concurrent misses generate it only once. UdidSupplier uses the same lock and
                // field.
                synchronized (deviceInfo.uniqueIdLock) {
                    if (TextUtils.isEmpty(deviceInfo.uniqueId)) {
                        deviceInfo.uniqueId = U.a(deviceInfo.appId);
                    }
                    value = deviceInfo.uniqueId;
                }
                return value;
            }
        });
        return uniqueId;
    }
}
