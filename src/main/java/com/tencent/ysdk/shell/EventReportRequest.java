/*
 * Builds the JSON request body once, in the constructor. The fixed keys come first, then each
 * param as a top-level string field, then extras as a nested object.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

import java.util.Map;

/**
 * 事件上报请求：POST /stat/report，JSON 体含事件名、结果、耗时与各字段。
 */
public class EventReportRequest extends BaseRequest {

    public EventReportRequest(String eventName, boolean success, long duration, long size, Map params, Map extras,
            boolean realTime) {
        super("/stat/report");
        try {
            JSONObject body = new JSONObject();
            body.put("event", eventName);
            body.put("success", success ? 1 : 0);
            body.put("duration", duration);
            body.put("size", size);
            body.put("realtime", realTime ? 1 : 0);
            if (params != null) {
                for (Object key : params.keySet()) {
                    Object value = params.get(key);
                    // Keys and values are turned into strings, and a null value becomes "". A
                    // param whose key matches a fixed key such as "event" replaces that key's
                    // value.
                    body.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
                }
            }
            if (extras != null) {
                body.put("extras", new JSONObject(extras));
            }
            requestBody = body.toString();
        } catch (Exception e) {
            // On any failure requestBody is not assigned here; the error is only logged.
            Logger.error("YSDK_REPORT", "build report fail " + e.getMessage());
        }
    }
}
