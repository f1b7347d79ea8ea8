/*
 * Posts an error code for an appKey as a type 2 report JSON, from a scheduled task rather than the
 * caller's thread.
 */
package com.android.ydk.qone.ah;

import com.android.ydk.qone.net.HttpSender;
import com.android.ydk.qone.v.TaskScheduler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误码上报
 */
public class Reporter {
    public static final int TYPE = 2;

    public static void report(String appKey, String code) {
        final JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("report", "code");
            json.put("code", code);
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
