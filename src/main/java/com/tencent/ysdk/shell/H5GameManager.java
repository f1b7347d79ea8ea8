package com.tencent.ysdk.shell;

/** Whether the H5-game mode is on (H5GameModule turns it on from YSDK_H5GAME_SWITCH). */
public class H5GameManager {
    private static volatile H5GameManager instance;
    public boolean enabled = false;

    public static H5GameManager getInstance() {
        if (instance == null) {
            synchronized (H5GameManager.class) {
                if (instance == null) {
                    instance = new H5GameManager();
                }
            }
        }
        return instance;
    }
}
