package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

/** The launch-gift module as the SDK and the game reach it (LaunchGiftHandler). */
public interface LaunchGiftApi {
    String getGameUid();

    void handleIntent(Intent intent);

    void notifyLaunchGiftToGame(LaunchGiftRequest request);

    boolean checkLaunchGift();

    String getLaunchExtraParam();

    void regOnLaunchGiftListener(OnLaunchGiftListener listener);

    void setGameUID(String uid);

    void showLaunchGiftView();
}
