/*
 * Forwards ConnectivityManager network-available and network-lost events to a NetworkMonitor,
 * which resets the device info's network state.
 */
package com.android.ydk.qone.aa;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * API 21 起的网络变化回调
 */
public class NetworkCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;

    public NetworkCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        monitor.onNetworkChanged();
    }

    @Override
    public void onLost(Network network) {
        monitor.onNetworkChanged();
    }
}
