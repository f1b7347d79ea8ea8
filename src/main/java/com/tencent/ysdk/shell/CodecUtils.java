package com.tencent.ysdk.shell;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Calendar;

/** Small helpers of the shell; encode/decode stand in for the SDK's own codec, not rebuilt (they return the input). */
public class CodecUtils {
    public static String encode(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String fromBoolean(boolean value) {
        return value ? "1" : "0";
    }

    /** The message logged when an API is called while its module is not there. */
    public static String buildMessage(String api) {
        return api + " is not available: its module is not loaded";
    }

    public static boolean isToday(long timeMs) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMs);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
