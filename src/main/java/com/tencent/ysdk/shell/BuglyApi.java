/*
 * Gives one process-wide entry point for passing a crash-reporting listener to the module
 * registered under the key "bugly". The module is looked up lazily in ModuleManager and cached
 * once found, so calls made before it is registered only log an error.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.bugly.BuglyListener;

public class BuglyApi {
    private BuglyModule2 buglyModule = null;
    private static volatile BuglyApi instance;

    private BuglyApi() {
    }

    public static BuglyApi getInstance() {
        // Double-checked locking on the volatile field creates only one instance.
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new BuglyApi();
                }
            }
        }

        return instance;
    }

    public void setBuglyListener(BuglyListener listener) {
        BuglyModule2 module = this.getBugly();
        if (module != null) {
            module.setBuglyListener(listener);
        } else {
            Logger.error("YSDK.BuglyApi", CodecUtils.buildMessage("setBuglyListener"));
        }

    }

    private BuglyModule2 getBugly() {
        if (this.buglyModule != null) {
            return this.buglyModule;
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                BaseModule module = moduleManager.getModule("bugly");
                // Only a matching type is cached; otherwise the field stays null and the next call
                // looks again.
                if (module instanceof BuglyModule2) {
                    this.buglyModule = (BuglyModule2)module;
                }
            }

            return this.buglyModule;
        }
    }
}
