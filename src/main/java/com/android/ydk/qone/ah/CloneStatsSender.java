/*
 * Builds a clone-report JSON from the appKey, the version and every StatsParams entry, then posts
 * it as type 3 from a scheduled task.
 */
package com.android.ydk.qone.ah;

import com.android.ydk.qone.net.HttpSender;
import com.android.ydk.qone.v.TaskScheduler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 多开统计上报
 */
public class CloneStatsSender {
    public static final int TYPE = 3;
    public static final CloneStatsSender instance = new CloneStatsSender();

    public static CloneStatsSender getInstance() {
        return instance;
    }

    public void send(StatsParams statsParams, String version, String appKey) {
        final JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("report", "clone");
            json.put("v", version);
            // Params are written after the fixed fields, so a param named appKey, report or v
            // overwrites them.
            for (Map.Entry<String, String> entry : statsParams.params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is built on the calling thread; only the HTTP post is deferred.
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                HttpSender.postRequest(TYPE, json.toString());
            }
        });
    }
}
