package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records which link a push or an ad opened and where from (2: splash ad, 8: message or page jump), with the time,
 * so the pages of the floating window can tell how they were reached.
 */
public class PushRecordStore {
    static final String SP_NAME = "ysdk_push_record";

    public static void saveRecord(Context context, String url, int source) {
        if (context == null || url == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(url, source + "," + System.currentTimeMillis()).apply();
    }
}
