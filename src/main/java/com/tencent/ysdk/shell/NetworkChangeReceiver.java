/*
 * On each connectivity broadcast, reads the active network and calls AntiAddictionManager's
 * reset() only on a change from disconnected to connected; wasConnected carries the previous state
 * between broadcasts.
 */
package com.tencent.ysdk.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connectivity changes: when the network comes back, the anti-addiction request that failed without it is sent again. */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Starts true so a first broadcast that finds a connection does not trigger a reset.
     */
    private boolean wasConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        Logger.debug("YSDK_NETWORK", "network connected: " + connected);
        if (connected && !wasConnected) {
            AntiAddictionManager.getInstance().reset();
        }
        wasConnected = connected;
    }
}
