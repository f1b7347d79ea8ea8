/*
 * Parses a JSON reply string into public fields: a success reply yields body and the nct time, and
 * an error reply yields type plus a nested msg JSON handed to parseErrorMessage. The constructor
 * sets status and error, and isOk and toJson read them afterwards. A JSON failure leaves the
 * defaults (error -1, status -1), so isOk stays false.
 */
package com.android.ydk.qone.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    /**
     * Stays -1 unless the constructor parse reaches its last step, and isOk needs it to be 0.
     */
    public int error = -1;
    public String type;
    public String body;

    public int status = -1;
    public String errorCode;
    public int responseCode = 0;
    public String errorMessage;
    /**
     * 请求耗时
     */
    public long costTime = 0;
    public boolean success = false;

    public ApiResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(data);

            int code = obj.getInt("error");
            // Example: {"error":0,"body":"x","nct":12} gives body "x", costTime 12, status 0 and
            // error 0, so isOk is true; an empty body leaves status -1, so isOk is false even
            // though error becomes 0.
            if (code == 0) {
                body = obj.getString("body");
                if (!TextUtils.isEmpty(body)) {
                    costTime = obj.getLong("nct");
                    this.status = 0;
                }
            } else {
                type = obj.getString("type");
                String msg = obj.getString("msg");
                parseErrorMessage(msg);
                this.status = 0;
            }
            // Assigned last, so a missing key anywhere above leaves error at -1.
            error = code;
        } catch (JSONException ignored) {
        }
    }

    public String getBody() {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        return body;
    }

    /**
     * success becomes true only when ic, rc and em are all present; when a later key is missing,
     * the earlier ones may already be assigned.
     */
    public final void parseErrorMessage(String error) {
        if (TextUtils.isEmpty(error)) {
            success = false;
            return;
        }

        try {
            JSONObject obj = new JSONObject(error);
            errorCode = obj.getString("ic");
            responseCode = obj.getInt("rc");
            errorMessage = obj.getString("em");

            success = true;
        } catch (JSONException e) {
            success = false;
        }
    }

    /**
     * Returns "" for ok replies or when there is no type; otherwise a one-member object mapping
     * type to the error code as a string, e.g. type "t" with error 3 gives {"t":"3"}.
     */
    public String toJson() {
        String result = "";
        if (isOk()) {
            return result;
        }

        if (TextUtils.isEmpty(type)) {
            return result;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put(type, String.valueOf(this.error));
        } catch (JSONException ignored) {
        }
        result = obj.toString();

        return result;
    }

    /**
     * 状态与错误码均为 0 时返回 true
     */
    public boolean isOk() {
        return status == 0 && error == 0;
    }
}
