/*
 * Keeps the host's consent as a static volatile flag, so a write on one thread is seen by readers
 * on other threads without a lock.
 */
package com.android.ydk.qone.device;

import com.android.ydk.qone.log.QmLog;

/**
 * 隐私协议开关：接入方在用户同意后打开
 */
public class PrivacyGate {
    public static volatile boolean agreed;

    public static boolean isAgreed() {
        return agreed;
    }

    public static void handleNotAgreed(String appId) {
        QmLog.info("PRIVACY", "privacy policy not agreed, skip OD (appKey: %s)", appId);
    }
}
