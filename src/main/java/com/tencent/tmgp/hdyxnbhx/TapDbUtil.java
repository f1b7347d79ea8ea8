/*
 * Provides static analytics hooks for setup, user fields, events and charges; every body is empty,
 * so each call returns at once with no effect.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.content.Context;

import org.json.JSONObject;

public class TapDbUtil {
    /**
     * StartActivity.initSDK2 calls this with the activity context.
     */
    public static void init(Context context) {
    }

    public static void setUser(String mid) {

    }

    public static void setName(String name) {

    }

    public static void setLevel(int level) {

    }

    public static void setServer(String server) {

    }

    public static void trackEvent(String eventName, JSONObject json) {

    }

    public static void onCharge(String orderId, String adId, long amount, String currencyType) {

    }
}
