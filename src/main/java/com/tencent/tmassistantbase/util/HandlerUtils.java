/*
 * The SDK's background handler, on its own thread, for work kept off the caller's thread.
 */
package com.tencent.tmassistantbase.util;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerUtils {
    private static Handler sDefaultHandler;

    public static synchronized Handler getDefaultHandler() {
        if (sDefaultHandler == null) {
            HandlerThread thread = new HandlerThread("TMAssistantSDK_default");
            thread.start();
            sDefaultHandler = new Handler(thread.getLooper());
        }
        return sDefaultHandler;
    }
}
