package com.tencent.ysdk.shell;

import android.content.Context;

/**
 * The app store's game accelerator. This app has no accelerator of its own and can't see the store's, so it reports
 * the accelerator as neither supported nor running.
 */
public class SpeedAccHelper {
    public static boolean isAccelerateSupported(Context context) {
        return false;
    }

    public static boolean isAccelerating(Context context) {
        return false;
    }

    public static boolean isSpeedAccRunning(Context context) {
        return isAccelerating(context);
    }
}
