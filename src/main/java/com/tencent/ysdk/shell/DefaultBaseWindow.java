/*
 * Window variant that always reports itself supported and starts from
 * WindowConfigs.defaultConfig(); everything else comes from BaseWindow.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class DefaultBaseWindow extends BaseWindow {
    public DefaultBaseWindow(YSDKCore core) {
        super(core);
    }

    @Override
    protected WindowConfig getDefaultConfig() {
        return WindowConfigs.defaultConfig();
    }

    @Override
    protected boolean isSupported() {
        return true;
    }
}
