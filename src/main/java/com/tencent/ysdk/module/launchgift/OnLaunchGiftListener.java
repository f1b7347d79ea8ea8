package com.tencent.ysdk.module.launchgift;

/** The game's listener for a launch gift handed over from YYB (ret 0: data holds the gift's conf). */
public interface OnLaunchGiftListener {
    void notifyLaunchGift(int ret, String data, String msg);
}
