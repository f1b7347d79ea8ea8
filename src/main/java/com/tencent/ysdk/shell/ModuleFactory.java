/*
 * Builds the module manager from the core's application context and listener, then registers the
 * default window module followed by the YOpenModule module before returning it.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class ModuleFactory {

    public static ModuleManager create(YSDKCore core, ModuleManager.Listener listener) {
        ModuleManagerImpl moduleManager = new ModuleManagerImpl(core.getAppContext(), listener);

        // default window
        DefaultBaseWindow defaultWindow = new DefaultBaseWindow(core);
        YOpenModule yOpenModule = new YOpenModule(core);

        moduleManager.addModule(defaultWindow);
        moduleManager.addModule(yOpenModule);

        return moduleManager;
    }
}
