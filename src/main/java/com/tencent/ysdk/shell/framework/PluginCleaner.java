/*
 * Reads the YSDK_HOT_UPDATE_SWITCH config flag and, only when it is false, clears the loaded
 * plugin information through YSDKInitProvider; AppLifecycle.register calls it once during
 * registration.
 */
package com.tencent.ysdk.shell.framework;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.ConfigReader;
import com.tencent.ysdk.shell.Logger;

/**
 * 负责清理插件
 */
public class PluginCleaner {

    /**
     * 检查热更新开关，如果为false则清理插件信息
     */
    public static void clearPluginsIfDisabled() {
        boolean isPluginRun = ConfigReader.getBoolean("YSDK_HOT_UPDATE_SWITCH", true);
        Logger.info("YSDKPluginClean", "checkPluginRun hotUpdateSwitch:" + isPluginRun);
        // A missing switch defaults to true, so plugins are cleared only when the switch is
        // explicitly off.
        if (!isPluginRun) {
            // 清理插件信息
            YSDKInitProvider.clearLoadedPlugin(YSDKInitProvider.getApplicationContext());
            Logger.warn("YSDKPluginClean", "清理插件信息");
        }
    }
}
