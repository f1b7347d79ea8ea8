/*
 * Stand-in for the device-id library's native bridge "uin" (its native library can't be had): the id
 * generation gives ids made from the build's fields, the register request goes out through the library's
 * own HttpSender (as the native code calls it back) and answers the server's body.
 */
package com.android.ydk.qone.uin;

import android.os.Build;

import com.android.ydk.qone.net.HttpSender;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class U {

    /** native: turns on the "uin" part for appKey; nothing to do here */
    public static void f(String appKey) {
    }

    /** native: sends a request to the server; answers the response body, "" on failure */
    public static String a(String appKey, int code, String params, String action, String body) {
        try {
            JSONObject request = new JSONObject();
            request.put("appKey", appKey);
            request.put("cmd", code);
            request.put("action", action);
            request.put("params", params);
            request.put("body", body);
            JSONObject answer = new JSONObject(HttpSender.postRequest(code, request.toString()));
            return answer.optInt("is") == 1 ? answer.optString("bd", "") : "";
        } catch (JSONException e) {
            return "";
        }
    }

    /** native: the device's unique id for appId */
    public static String a(String appId) {
        return UUID.nameUUIDFromBytes((appId + "|" + Build.FINGERPRINT + "|" + Build.MODEL)
                .getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** native: the device's udid for appId */
    public static String b(String appId) {
        return UUID.nameUUIDFromBytes((appId + "|udid|" + Build.FINGERPRINT)
                .getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** native: the MAC address (what Android answers apps since 6.0) */
    public static String d() {
        return "02:00:00:00:00:00";
    }
}
