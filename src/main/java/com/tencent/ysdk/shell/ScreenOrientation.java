/*
 * Maps the ActivityInfo orientation constants to enum values. getValue and getScreenDir return the
 * same int, and fromValue searches the values linearly.
 */
package com.tencent.ysdk.shell;

import android.content.pm.ActivityInfo;

/** The screen orientation the game's activity declares in the manifest. */
public enum ScreenOrientation {
    UNSPECIFIED(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    SENSOR_LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
    SENSOR_PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT),
    SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    private final int value;

    ScreenOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getScreenDir() {
        return value;
    }

    /**
     * Any int without a match, such as ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, falls
     * back to SENSOR rather than null.
     */
    public static ScreenOrientation fromValue(int value) {
        for (ScreenOrientation kind : values()) {
            if (kind.value == value) {
                return kind;
            }
        }
        return SENSOR;
    }
}
