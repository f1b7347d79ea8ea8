/*
 * Receives network-change broadcasts and NetworkCallback calls, and on each one asks the current
 * DeviceInfo, if one is set, to reset its network data.
 */
package com.android.ydk.qone.aa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.ydk.qone.aj.InitParams;
import com.android.ydk.qone.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络变化监听：网络变化后让设备信息重新取 IP
 */
public class NetworkMonitor extends BroadcastReceiver {
    public static NetworkMonitor instance;

    /**
     * Lazily created singleton; synchronized so two threads can't create separate instances.
     */
    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    /** 已登记的初始化请求及其 appKey */
    public final Map<InitParams, String> pending = new HashMap<InitParams, String>();
    public DeviceInfo deviceInfo;
    public NetworkCallback callback;
    public ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        onNetworkChanged();
    }

    public void onNetworkChanged() {
        DeviceInfo info;
        // deviceInfo is read under the monitor lock, but resetNetwork runs outside it, so the lock
        // isn't held during that call.
        synchronized (this) {
            info = deviceInfo;
        }
        // Nothing happens until deviceInfo has been set.
        if (info != null) {
            info.resetNetwork();
        }
    }
}
