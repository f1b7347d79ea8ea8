/*
 * Logs the given map and saves true under key_sandbox_mark in SpStore.
 */
package com.tencent.ysdk.shell;

import java.util.Map;

/**
 * 应用宝沙箱环境标记
 */
public class SandboxMarker {
    public static void mark(Map dataMap) {
        Logger.info("pipe_handler", "mark sandbox " + dataMap);
        SpStore.put("key_sandbox_mark", true);
    }
}
