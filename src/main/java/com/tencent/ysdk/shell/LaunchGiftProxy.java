package com.tencent.ysdk.shell;

import android.content.Intent;
import android.text.TextUtils;

/** Hands launch intents and launch-gift hand-overs from pages to the "launchGift" module. */
public class LaunchGiftProxy {

    private static LaunchGiftHandler launchGift() {
        BaseModule module = ModuleManager.getInstance().getModule("launchGift");
        return module instanceof LaunchGiftHandler ? (LaunchGiftHandler) module : null;
    }

    public static void handleIntent(Intent intent) {
        LaunchGiftHandler handler = launchGift();
        if (handler != null && intent != null) {
            handler.handleIntent(intent);
        }
    }

    /** Fills the game's view of the request (ret 0 and the conf as data when the page sent a conf) and hands it on. */
    public static void handleRequest(LaunchGiftRequest request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.conf)) {
            request.ret = -1;
            request.data = "";
            request.msg = "launch gift conf is empty";
        } else {
            request.ret = 0;
            request.data = request.conf;
            request.msg = "";
        }
        LaunchGiftHandler handler = launchGift();
        if (handler == null) {
            Logger.error("YSDK_LAUNCH_GIFT", "launchGift module not loaded");
            return;
        }
        handler.notifyLaunchGiftToGame(request);
    }
}
