/*
 * Detects two emulator kinds by reading system properties through DeviceInfo. Any exception is
 * logged and treated as "not an emulator".
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;
import android.util.Log;

public class EmulatorDetector {
    private final static String TAG = "YSDK." + "bc";

    private EmulatorDetector() {
    }

    public static boolean isSyzsEmulator() {
        try {
            String value = DeviceInfo.getSystemProperty("opengl.connection.type", "");
            Logger.debug(TAG, "isSyzsEmu "+value);
            // Any non-empty value of this property counts as a match.
            return !TextUtils.isEmpty(value);
        } catch (Throwable e) {
            Logger.error(TAG, Log.getStackTraceString(e));
            return false;
        }
    }

    public static boolean isYybEmulator() {
        try {
            String value = DeviceInfo.getSystemProperty("sys.tencent.init", "");
            Logger.debug(TAG, "isYybEmu " + value);
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            // Only the exact value 1 matches. A non-numeric value throws NumberFormatException,
            // which the catch turns into false.
            return Integer.parseInt(value) == 1;
        } catch (Throwable e) {
            Logger.error(TAG, Log.getStackTraceString(e));
            return false;
        }
    }
}
