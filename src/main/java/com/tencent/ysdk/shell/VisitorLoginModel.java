/*
 * Parses visitor-login settings from a JSON object into public fields. Nothing is read unless the
 * object contains visitorSwitch. Every other key is copied only if present, so absent keys keep
 * their defaults: -1 for the ints and null for the rest.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;

import org.json.JSONObject;

public class VisitorLoginModel {
    public int    visitorSwitch = -1;
    public int    visitorLoginState = -1;
    public String    visitorLoginUrl;
    public String    visitorLoginConfirmUrl;
    public JudgeLoginData judgeLoginData;

    public VisitorLoginModel(JSONObject jsonObject) {

        try {
            if (jsonObject != null && jsonObject.has("visitorSwitch")) {
                visitorSwitch = jsonObject.optInt("visitorSwitch");
                if (jsonObject.has("visitorLoginUrl")) {
                    visitorLoginUrl = jsonObject.optString("visitorLoginUrl");
                }
                if (jsonObject.has("visitorLoginState")) {
                    visitorLoginState = jsonObject.optInt("visitorLoginState");
                }
                if (jsonObject.has("visitorLoginConfirmUrl")) {
                    visitorLoginConfirmUrl = jsonObject.optString("visitorLoginConfirmUrl");
                }
                if (jsonObject.has("judgeLoginData")) {
                    // This value arrives as a JSON string that is parsed again into its own
                    // object; an empty string leaves the field null.
                    String judgeLoginData = jsonObject.optString("judgeLoginData");
                    if (!TextUtils.isEmpty(judgeLoginData)) {
                        JSONObject judgeLoginDataJson = new JSONObject(judgeLoginData);
                        this.judgeLoginData = new JudgeLoginData(judgeLoginDataJson);
                    }
                }
            }
        } catch (Throwable th) {
            // A parse failure is logged and stops parsing, so fields set before it keep their
            // values and the rest keep their defaults.
            Logger.e("VisitorLoginModel parse json error");
        }

    }
}
