/*
 * report ignores its context and hands a StatRequest to RequestDispatcher. The request carries a
 * JSON body of event_id and data and builds its own URL.
 */
package com.tencent.ysdk.shell;

import android.content.Context;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

/** Sends a numbered statistics event (e.g. 10000: device model and brand at start-up) to the YSDK server's /stat/report. */
public class StatManager {

    public static void report(Context context, long eventId, JSONObject data) {
        RequestDispatcher.getInstance().post(new StatRequest(eventId, data));
    }

    static class StatRequest extends BaseRequest {
        StatRequest(long eventId, JSONObject data) {
            super("/stat/report");
            this.noLoginRequired = true;
            JSONObject body = new JSONObject();
            try {
                body.put("event_id", eventId);
                // A null data becomes an empty object, e.g. report(ctx, 10000, null) sends
                // {"event_id":10000,"data":{}}.
                body.put("data", data == null ? new JSONObject() : data);
            } catch (Exception e) {
                Logger.error("YSDK_STAT", e);
            }
            this.requestBody = body.toString();
        }

        @Override
        protected String buildUrl() {
            try {
                // Drops the first character of the common parameter string and appends the rest
                // after "?"; if building it throws, the bare base URL is used.
                return getBaseUrl() + "?" + getCommonParams(ePlatform.None, "").substring(1);
            } catch (Exception e) {
                return getBaseUrl();
            }
        }

        @Override
        protected void onSuccess(int statusCode, JsonObjectWrapper response) {
            Logger.debug("YSDK_STAT", "stat reported " + response);
        }
    }
}
