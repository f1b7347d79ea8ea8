package com.tencent.ysdk.shell;

import android.os.Build;

/** Whether the device can play the icon's frame animation (AnimationDrawable on a window view). */
public class DeviceCompat {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
