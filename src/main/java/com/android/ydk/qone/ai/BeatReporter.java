/*
 * Posts a type 4 heartbeat report that carries the beat type's enum name and a value, from a
 * scheduled task.
 */
package com.android.ydk.qone.ai;

import com.android.ydk.qone.net.HttpSender;
import com.android.ydk.qone.report.beat.BeatType;
import com.android.ydk.qone.v.TaskScheduler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳上报
 */
public class BeatReporter {
    public static final int TYPE = 4;

    public static void report(String appKey, BeatType type, String value) {
        final JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("report", "beat");
            // A null type throws NullPointerException here, which the JSONException catch doesn't
            // cover.
            json.put("beat", type.name());
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                HttpSender.postRequest(TYPE, json.toString());
            }
        });
    }
}
