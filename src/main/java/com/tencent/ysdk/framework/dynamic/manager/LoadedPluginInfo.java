/*
 * Ties a loaded plugin's Context to the file it came from; PluginManager holds one instance and
 * reads the version code from its PluginFileInfo for the start-up statistics.
 */
package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

/** A hot-fix plugin the host has loaded: its context and file. */
public class LoadedPluginInfo {
    public Context mPluginContext;
    private final PluginFileInfo pluginFileInfo;

    public LoadedPluginInfo(Context pluginContext, PluginFileInfo fileInfo) {
        this.mPluginContext = pluginContext;
        this.pluginFileInfo = fileInfo;
    }

    public PluginFileInfo getPluginFileInfo() {
        return pluginFileInfo;
    }

    /** The plugin file and its version. */
    public static class PluginFileInfo {
        private final String path;
        private final int versionCode;

        public PluginFileInfo(String path, int versionCode) {
            this.path = path;
            this.versionCode = versionCode;
        }

        public String getPath() {
            return path;
        }

        /**
         * PluginManager reports this as a string, or as "-1" when no plugin or no file info is
         * present.
         */
        public int getVersionCode() {
            return versionCode;
        }
    }
}
