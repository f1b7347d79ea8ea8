/*
 * Lazily created singleton holding the YSDK_JIWAN_ENV switch. loadConfig() reloads ysdkconf.ini
 * and then reads the switch, so isJiwanEnv() returns false until it has run.
 */
package com.tencent.ysdk.shell;

/** The core switches read at start-up from ysdkconf.ini. */
public class CoreConfigManager {
    private static volatile CoreConfigManager instance;
    private boolean jiwanEnv = false;

    public static CoreConfigManager getInstance() {
        if (instance == null) {
            synchronized (CoreConfigManager.class) {
                if (instance == null) {
                    instance = new CoreConfigManager();
                }
            }
        }
        return instance;
    }

    public void loadConfig() {
        ConfigReader.load();
        // True only for "true" in any case or "1"; a missing key leaves the switch off.
        jiwanEnv = ConfigReader.getBoolean("YSDK_JIWAN_ENV", false);
    }

    public boolean isJiwanEnv() {
        return jiwanEnv;
    }
}
