/*
 * Maps DeviceInfo's network type to group names and keeps one shared Wi-Fi result:
 * startWifiDetect() writes into it and getWifiInfo() returns that same object, ignoring its
 * context.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Network facts for the pages: the network group (wifi/mobile/none) and the Wi-Fi access point. */
public class NetworkUtils {
    private static final WifiDetectResult wifiResult = new WifiDetectResult();

    public static String getGroupNetType(Context context) {
        // Type 1 gives "wifi", 2 "mobile" and any other value "none"; isNetworkAvailable treats
        // only 0 as no network, so a type such as 3 counts as available yet groups as "none".
        switch (DeviceInfo.getNetworkType(context)) {
            case 1:
                return "wifi";
            case 2:
                return "mobile";
            default:
                return "none";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return DeviceInfo.getNetworkType(context) != 0;
    }

    public static WifiDetectResult getWifiInfo(Context context) {
        return wifiResult;
    }

    /** Reads the access point now; the next getWifiInfo() gives the result. */
    public static void startWifiDetect(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // With no connection info or no BSSID, the state is NO_WIFI and bssid is empty.
            if (info == null || info.getBSSID() == null) {
                wifiResult.state = WifiDetectState.NO_WIFI;
                wifiResult.bssid = "";
            } else {
                wifiResult.state = WifiDetectState.DETECTED;
                wifiResult.bssid = info.getBSSID();
            }
        } catch (Exception e) {
            Logger.warn("YSDK_NETWORK", "wifi detect e:" + e);
            // Only the state changes here; bssid keeps whatever the previous detection wrote.
            wifiResult.state = WifiDetectState.NO_WIFI;
        }
    }
}
