package com.tencent.ysdk.shell;

/** The in-app broadcast helper under the name some files use: the same as {@link LocalBroadcastHelper}. */
public class LocalBroadcaster extends LocalBroadcastHelper {
    private LocalBroadcaster(android.content.Context context) {
        super(context);
    }
}
