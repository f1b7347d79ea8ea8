/*
 * Event reports of the SDK through Beacon's UserAction when Beacon is in the app (looked up by
 * reflection, as PatchReporter does); without it the event only goes to the log.
 */
package com.tencent.tmassistantbase.st.beacon;

import com.tencent.tmassistantbase.util.TMLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports may be made before init or without it; until init finds Beacon, each event is only
 * logged.
 */
public class BeaconReportManager {
    private static final String TAG = "BeaconReportManager";
    private static BeaconReportManager sInstance;
    /**
     * This stays null until init resolves the method; report checks it on each call.
     */
    private Method mOnUserAction;

    public static synchronized BeaconReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new BeaconReportManager();
        }
        return sInstance;
    }

    public synchronized void init() {
        // Once the method has been found, later init calls return at once; while it has not been
        // found, each init call tries the lookup again.
        if (mOnUserAction != null) {
            return;
        }
        try {
            // Catching Throwable covers a missing class, a missing method and linkage errors
            // alike, and each of them leaves mOnUserAction null.
            Class<?> userAction = Class.forName("com.tencent.beacon.event.UserAction");
            mOnUserAction = userAction.getMethod("onUserAction", String.class, boolean.class, long.class, long.class, Map.class, boolean.class);
        } catch (Throwable t) {
            TMLog.i(TAG, "beacon not available: " + t);
        }
    }

    public void report(String event) {
        // This is the same as passing no parameters, so the logged map is empty.
        report(event, new String[0]);
    }

    public void report(String event, String[] params) {
        Map<String, String> values = new HashMap<String, String>();
        // Parameters are numbered from 1 by position; for example, {"a", "b"} gives param1=a and
        // param2=b.
        for (int i = 0; i < params.length; i++) {
            values.put("param" + (i + 1), params[i]);
        }
        TMLog.i(TAG, "report " + event + " " + values);
        if (mOnUserAction == null) {
            return;
        }
        try {
            // The receiver is null because a static method is invoked. The arguments follow the
            // six-parameter signature looked up in init, and a failed call is logged rather than
            // thrown.
            mOnUserAction.invoke(null, event, true, 0L, -1L, values, true);
        } catch (Throwable t) {
            TMLog.e(TAG, "report failed", t);
        }
    }
}
