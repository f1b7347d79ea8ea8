/*
 * Stand-in for the cloud-game SDK (GameMatrix), which is not in this app: it takes no login over, so the
 * cloud-game login check answers "not supported" and the SDK's own login goes on.
 */
package com.tencent.gamematrixsdk;

public class CgSdk {
    private static final CgSdk INSTANCE = new CgSdk();

    public static CgSdk getInstance() {
        return INSTANCE;
    }

    /** Whether the cloud-game SDK logs in with this game info itself: never without the SDK. */
    public boolean loginWith(String gameInfo) {
        return false;
    }
}
