/*
 * Adds up how long each activity stays in front, across app runs, and treats the activity with the
 * largest total as the likely main activity. The totals are kept in SpStore as one JSON object
 * that maps class names to milliseconds. recordActivity is fed on every resume and charges elapsed
 * time to the previous activity only after a long enough stay. It then sends a report at most once
 * per process. isMainActivity compares an activity against the current longest entry, and on a
 * match it sets trackerType, which that report carries.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.shell.FloatMenuConfig;
import com.tencent.ysdk.shell.ConfigReader;
import com.tencent.ysdk.shell.GameReporter;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.ReportAction;
import com.tencent.ysdk.shell.SpStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 监听Activity切换,计算每个Activity停留的时间
 * 原理:根据历史缓存数据,取一个停留时间最长的activity,它很可能就是game的main activity
 */
public class ActivityShowTracker {
    private static volatile ActivityShowTracker instance;
    /**
     * Starts at construction, so the first recorded switch measures from when the tracker was
     * first obtained.
     */
    private long lastActiveTime = System.currentTimeMillis();
    private String lastActivity = "";
    private boolean reported = false;
    public int trackerType = 0;

    /**
     * A missing value, an empty string or any unparsable text all fall back to an empty JSON
     * object, so callers never get null.
     */
    private JSONObject loadTracks() {
        Object stored = SpStore.get(storageKey(), "");
        JSONObject tracks;
        try {
            tracks = new JSONObject((String) stored);
        } catch (Exception e) {
            tracks = new JSONObject();
        }
        return tracks;
    }

    private void storeTrack(String key, long duration) {
        try {
            JSONObject store = loadTracks();
            long total = duration;
            // Totals accumulate across sessions; for example, a stored 300000 plus a new 150000
            // becomes 450000.
            if (store.has(key)) {
                total += store.getLong(key);
            }
            store.put(key, total);
            SpStore.put(storageKey(), store.toString());
            Logger.debug("YSDKActivityShowTracker", "storeActivityTrack:" + store);
        } catch (Exception e) {
            Logger.warn("YSDKActivityShowTracker", "storeActivityTrack e:" + e);
        }
    }

    private String storageKey() {
        // The app version code is part of the key, so each app version starts with an empty
        // history.
        return "key_activity_track_" + YSDKCore.getInstance().getAppVersionCode();
    }


    public static ActivityShowTracker getInstance() {
        if (instance == null) {
            // Double-checked creation; the volatile field makes the finished instance visible to
            // other threads.
            synchronized (YSDKCore.class) {
                if (instance == null) {
                    instance = new ActivityShowTracker();
                }
            }
        }
        return instance;
    }

    private void reportTrack() {
        if (reported) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("act_name", getLongestActivity());
        params.put("icon_act_name", ConfigReader.getString("YSDK_ICON_GAME_ACTIVITY", ""));
        // Returns before setting reported, so when no main activity name is known yet, a later
        // qualifying switch tries the report again.
        if (TextUtils.isEmpty(YSDKCore.getInstance().getMainActivityName())) {
            return;
        }
        params.put("main_act_name", YSDKCore.getInstance().getMainActivityName());
        params.put("exists_res_data", String.valueOf(FloatMenuConfig.getInstance().hasResData()));
        params.put("icon_switch", String.valueOf(ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)));
        params.put("tracker_type", String.valueOf(trackerType));
        GameReporter.reportUserEventWithType("YSDK_Activity_Tracker", 0, "", params, System.currentTimeMillis(), true, ReportAction.Default, "");
        if (YSDKCore.getInstance().isDebugLogEnabled()) {
            Logger.debug("YSDKActivityShowTracker", "eventName:" + "YSDK_Activity_Tracker" + ", params:" + params.toString());
        }
        reported = true;
    }


    /**
     * 记录activity切换
     */
    public void recordActivity(String name) {
        String previous = lastActivity;
        lastActivity = name;
        // A stay shorter than 120 seconds is dropped: the timer restarts and nothing is stored.
        // For example, 90 s on a splash screen adds nothing, while 150 s adds 150000 ms to the
        // previous activity.
        if (System.currentTimeMillis() - lastActiveTime < 120 * 1000) {
            lastActiveTime = System.currentTimeMillis();
            return;
        }
        if (!TextUtils.isEmpty(previous)) {
            storeTrack(previous, System.currentTimeMillis() - lastActiveTime);
        }
        lastActiveTime = System.currentTimeMillis();
        reportTrack();
    }

    public boolean isMainActivity(Activity activity) {

        String longestActivity = getLongestActivity();
        boolean ret = activity.getClass().getName().equals(longestActivity);
        if (ret) {
            // Value 4 marks that the main activity was found by this tracker; it is sent as
            // tracker_type.
            trackerType = 4;
        }
        return ret;
    }

    public String getLongestActivity() {
        String longestActivity = "";
        long longestTime = 0;
        try {

            JSONObject result = loadTracks();
            for (Iterator<String> it = result.keys(); it.hasNext(); ) {
                String key = it.next();
                long time = result.getLong(key);
                // Only totals above 120000 ms qualify, so with no such entry (or empty storage)
                // the result is "". On equal totals the first key iterated wins.
                if (time > longestTime && time > 120 * 1000) {
                    longestTime = time;
                    longestActivity = key;
                }
            }

        } catch (Exception e) {
            Logger.warn("YSDKActivityShowTracker", "storeActivityTrack e:" + e);
        }
        return longestActivity;
    }

}
