/*
 * Module named "h5game" that, when enabled, switches H5GameManager on only if YSDK_H5GAME_SWITCH
 * is true.
 */
package com.tencent.ysdk.shell;

public class H5GameModule extends BaseModule {
    public H5GameModule() {
        this.name = "h5game";
    }

    @Override
    public void onEnable() {
        super.onEnable();
        if (ConfigReader.getBoolean("YSDK_H5GAME_SWITCH", false)) {
            H5GameManager.getInstance().enabled = true;
        } else {
            Logger.info("YSDK H5GAME", "H5GameModule is closed");
        }

    }
}
