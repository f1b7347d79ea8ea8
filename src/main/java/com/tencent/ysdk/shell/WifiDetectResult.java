package com.tencent.ysdk.shell;

/** The Wi-Fi the device is on: the detection state and the access point's BSSID ("" when none). */
public class WifiDetectResult {
    public WifiDetectState state = WifiDetectState.UN_DETECT;
    public String bssid = "";
}
