/*
 * Picks a channel name from the runtime environment by checking in a fixed order and returning the
 * first match: jiwan, cloudgame, the two emulator kinds, bbg by channel id, then yyb_wd from a
 * stored flag. It returns normal when nothing matches.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

public class PlatformChannel {

    public static String getChannelName() {
        // The order decides conflicts; for example, a cloud environment on a detected emulator
        // still reports cloudgame.
        String channelName = "normal";//正常包名字
        if (CoreConfigManager.getInstance().isJiwanEnv()) {
            channelName = "jiwan";
        } else if (CloudConfig.getInstance().isCloudEnv()) {
            channelName = "cloudgame";
        } else if (EmulatorDetector.isSyzsEmulator()) {
            channelName = "syzs_emu";
        } else if (EmulatorDetector.isYybEmulator()) {
            channelName = "yyb_emu";
        } else if (ChannelUtils.isBbgChannel(CloudConfig.getInstance().getPlatformInfo().getChannelId())) {
            channelName = "bbg";
        } else if (isYybWdChannel()) {
            channelName = "yyb_wd";
        }
        return channelName;
    }

    private static boolean isYybWdChannel() {
        Object objectWd =
                SpStore.get("key_yyb_wd", "");
        String ysdkChannelFlag = "";
        if (objectWd instanceof String) {
            ysdkChannelFlag = (String) objectWd;
        }
        // A stored value that is not a String, is empty, or holds any other text gives false.
        return (!TextUtils.isEmpty(ysdkChannelFlag) && ysdkChannelFlag.equals("yyb_wd"));
    }
}
