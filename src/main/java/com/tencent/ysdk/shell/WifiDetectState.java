/*
 * Three Wi-Fi detection states; WifiDetectResult starts at UN_DETECT until one is set.
 */
package com.tencent.ysdk.shell;

public enum WifiDetectState {
    UN_DETECT, DETECTED, NO_WIFI
}
