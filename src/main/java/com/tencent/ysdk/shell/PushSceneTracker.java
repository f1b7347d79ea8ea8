/*
 * Keeps the last scene name and its time in static fields, updates both under the class lock, and
 * logs each update.
 */
package com.tencent.ysdk.shell;

/**
 * 记录最近一次拉取推送消息的场景和时间
 */
public class PushSceneTracker {
    private static String lastScene = "";
    private static long lastTime = 0;

    public static synchronized void track(String sceneName) {
        lastScene = sceneName;
        lastTime = System.currentTimeMillis();
        Logger.debug("DataSourceAfterPay", "push scene " + lastScene + " at " + lastTime);
    }
}
