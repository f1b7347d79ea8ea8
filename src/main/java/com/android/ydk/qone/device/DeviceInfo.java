/*
 * Lazily created holder, one per process, for the vendor OAID result, its timing and cached device
 * identifiers. get locks the class. getOaid and resetNetwork lock the instance, which is the same
 * monitor VendorCallback holds while it writes the result.
 */
package com.android.ydk.qone.device;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 本机设备信息（进程内单例）：厂商 OAID 结果与各类标识的缓存
 */
public class DeviceInfo {
    public static DeviceInfo instance;

    public static synchronized DeviceInfo get() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String appId;

    /** 厂商服务返回前为 null */
    public String oaid;
    public String aaid;
    public boolean supported;
    public boolean limited;
    /**
     * costTime is computed as elapsedRealtime minus this value, so startTime has to come from the
     * same clock.
     */
    public long startTime;
    public long costTime;
    public long timeout;

    public String deviceModel;
    public String ipAddress;
    public Enumeration<NetworkInterface> networkInterfaces;
    public String imei;
    public String macAddress;
    public final Object uniqueIdLock = new Object();
    public String uniqueId;

    public synchronized String getOaid() {
        return oaid;
    }

    /** 网络变化后重新取 IP */
    public synchronized void resetNetwork() {
        ipAddress = null;
        networkInterfaces = null;
    }
}
