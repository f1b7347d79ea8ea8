package com.tencent.ysdk.framework;

/** Version of the host side of the SDK (the part in the app that starts the core). */
public class YSDKFrameworkInfo {
    public static final int YSDK_PLUGIN_HOST_VERSION = 1;
}
