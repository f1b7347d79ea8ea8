/*
 * Watches connectivity for the download service: when the network leaves wifi while downloads are
 * set to wifi only, the running downloads are paused.
 */
package com.tencent.tmassistantbase.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.sdkdownload.downloadservice.ApkDownloadManager;
import com.tencent.tmdownloader.sdkdownload.downloadservice.DownloadSetting;

/**
 * A single instance is kept so that registerReceiver and unregisterReceiver act on the same
 * receiver object.
 */
public class NetworkMonitorReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkMonitorReceiver";
    private static NetworkMonitorReceiver sInstance;
    /**
     * This flag is read and written only inside the synchronized register and unregister methods.
     * It is needed because Android throws IllegalArgumentException when a receiver that is not
     * registered is unregistered.
     */
    private boolean mRegistered = false;

    public static synchronized NetworkMonitorReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkMonitorReceiver();
        }
        return sInstance;
    }

    /**
     * This returns false when there is no context, no ConnectivityManager, no active network, or a
     * network that is not connected, and also for any connected type other than wifi.
     */
    public static boolean isWifi() {
        Context context = GlobalUtil.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public synchronized void registerReceiver() {
        Context context = GlobalUtil.getInstance().getContext();
        // Before GlobalUtil has a context nothing is registered, and a later call registers the
        // receiver. A repeated call returns at once.
        if (mRegistered || context == null) {
            return;
        }
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mRegistered = true;
    }

    public synchronized void unregisterReceiver() {
        Context context = GlobalUtil.getInstance().getContext();
        // Without a context this returns and leaves mRegistered as it was.
        if (!mRegistered || context == null) {
            return;
        }
        context.unregisterReceiver(this);
        mRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read; the current state is asked again through isWifi. A
        // receiver registered without a handler runs on the main thread.
        boolean wifi = isWifi();
        TMLog.i(TAG, "network changed, wifi=" + wifi);
        // Here the downloads are only paused, never resumed. Example: with wifi-only on, moving
        // from wifi to mobile, or losing all networks, gives wifi=false and pauses everything;
        // with wifi-only off, nothing is paused.
        if (!wifi && DownloadSetting.getInstance().isDownloadWifiOnly()) {
            ApkDownloadManager.getInstance().pauseAll();
        }
    }
}
