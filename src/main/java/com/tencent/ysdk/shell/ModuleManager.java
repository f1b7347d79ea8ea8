/*
 * Creates and starts the SDK's feature modules and looks them up by name. init loads each class
 * listed in MODULE_CLASSES reflectively, registers it under its module name, then calls init on
 * every registered module in order. Classes absent from the app are skipped, and failures are
 * logged rather than thrown. Every method synchronizes on the singleton.
 */
package com.tencent.ysdk.shell;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the SDK's feature modules by name ("antiAddiction", "icon", "share", ...). init() makes one of each module
 * class in MODULE_CLASSES that the app contains and starts it; getModule(name) hands it to the manager facades.
 */
public class ModuleManager {
    /**
     * Order here is creation and init order, since modules live in a LinkedHashMap.
     */
    static final String[] MODULE_CLASSES = {
            "com.tencent.ysdk.shell.AntiAddictModule",
            "com.tencent.ysdk.shell.IconModule",
            "com.tencent.ysdk.shell.ShareModule",
            "com.tencent.ysdk.shell.LaunchGiftHandler",
            "com.tencent.ysdk.shell.H5GameModule",
            "com.tencent.ysdk.shell.MsgBoxComponent",
            "com.tencent.ysdk.shell.ImmersiveIconModule",
            "com.tencent.ysdk.shell.BuglyModule2",
    };
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile ModuleManager instance;
    /**
     * Keyed by getModuleName(); a second module with the same name replaces the first but keeps
     * the first one's position.
     */
    private final Map<String, BaseModule> modules = new LinkedHashMap<>();
    private boolean inited = false;

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is set before loading, so a repeated call returns at once even if some modules
     * failed.
     */
    public synchronized void init() {
        if (inited) {
            return;
        }
        inited = true;
        for (String className : MODULE_CLASSES) {
            BaseModule module;
            try {
                // Each class needs a public no-argument constructor; a class that is not a
                // BaseModule fails the cast and lands in the Throwable branch.
                module = (BaseModule) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // A missing class is expected and only logged at debug level.
                Logger.debug("YSDK_MODULE", "module not in this app: " + className);
                continue;
            } catch (Throwable e) {
                Logger.error("YSDK_MODULE", "module " + className + " failed: " + e);
                continue;
            }
            addModule(module);
        }
        // Every module is constructed and registered before any init runs, so an init on this
        // thread can look up any other module.
        for (BaseModule module : modules.values()) {
            try {
                module.init();
                Logger.debug("YSDK_MODULE", "module started: " + module.getModuleName());
            } catch (Throwable e) {
                Logger.error("YSDK_MODULE", "module " + module.getModuleName() + " init failed: " + e);
            }
        }
    }

    public synchronized void addModule(BaseModule module) {
        if (module != null) {
            modules.put(module.getModuleName(), module);
        }
    }

    /** Asks each module to check its settings; logs those that find a fault. */
    public synchronized boolean checkConfig() {
        // Checks every module instead of stopping at the first failure, so each faulty module is
        // logged.
        boolean ok = true;
        for (BaseModule module : modules.values()) {
            if (!module.checkConfig()) {
                Logger.error("YSDK_MODULE", "config check failed: " + module.getModuleName());
                ok = false;
            }
        }
        return ok;
    }

    public synchronized BaseModule getModule(String name) {
        // Returns null for an unknown name or a module not in the app.
        return modules.get(name);
    }
}
