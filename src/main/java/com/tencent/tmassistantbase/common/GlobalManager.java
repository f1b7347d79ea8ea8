/*
 * SDK-wide switches: the log, the server mode (0 release, 1 debug) and the server address the
 * host hands in (the update check, config and log requests go there).
 */
package com.tencent.tmassistantbase.common;

public class GlobalManager {
    public static final int SERVER_TYPE_RELEASE = 0;
    public static final int SERVER_TYPE_DEBUG = 1;
    private static GlobalManager sInstance;
    private volatile boolean mLogEnabled = true;
    private volatile int mServerType = SERVER_TYPE_RELEASE;
    private volatile String mServerUrl = "";

    public static synchronized GlobalManager self() {
        if (sInstance == null) {
            sInstance = new GlobalManager();
        }
        return sInstance;
    }

    public void switchLog(boolean enable) {
        mLogEnabled = enable;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public void setServerTypeDebugMode(int serverType) {
        mServerType = serverType;
    }

    public int getServerType() {
        return mServerType;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl == null ? "" : serverUrl;
    }

    /** The server address plus path; empty when no server was handed in. */
    public String getServerUrl(String path) {
        if (mServerUrl.length() == 0) {
            return "";
        }
        return (mServerUrl.endsWith("/") ? mServerUrl.substring(0, mServerUrl.length() - 1) : mServerUrl) + path;
    }
}
