package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

import java.io.File;

/**
 * The hot-fix plugins of the SDK's core, kept under files/ysdk_plugin. This app loads no plugin code (none is
 * shipped), so the loaded plugin is none unless set; clear() removes the stored plugin files.
 */
public class PluginManager {
    public static final String PLUGIN_DIR = "ysdk_plugin";
    private static volatile PluginManager instance;
    private LoadedPluginInfo loaded;

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public synchronized LoadedPluginInfo getLoadedPlugin() {
        return loaded;
    }

    public synchronized void setLoadedPlugin(LoadedPluginInfo info) {
        this.loaded = info;
    }

    /** Version code of the loaded plugin, "-1" when none is loaded. */
    public synchronized String getLoadedPluginVersion() {
        if (loaded == null || loaded.getPluginFileInfo() == null) {
            return "-1";
        }
        return String.valueOf(loaded.getPluginFileInfo().getVersionCode());
    }

    public synchronized void clear(Context context) {
        loaded = null;
        if (context == null) {
            return;
        }
        File[] files = new File(context.getFilesDir(), PLUGIN_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
