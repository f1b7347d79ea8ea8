package com.tencent.ysdk.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** The in-app broadcast helper under its short name: a(context) gets it, a(receiver, filter) registers, a(receiver) unregisters. */
public class d5 extends LocalBroadcastHelper {
    private static volatile d5 instance;

    private d5(Context context) {
        super(context);
    }

    public static d5 a(Context context) {
        if (instance == null) {
            synchronized (d5.class) {
                if (instance == null) {
                    instance = new d5(context);
                }
            }
        }
        return instance;
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public void a(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }
}
