package com.tencent.ysdk.shell;

import android.text.TextUtils;

import org.json.JSONObject;

public class GameInfoParser {
    public StateProvider parseGameInfo(String gameInfo) {
        String msg;
        if (!TextUtils.isEmpty(gameInfo)) {
            try {
                JSONObject json = new JSONObject(gameInfo);
                StateProvider.Builder builder = new StateProvider.Builder().gameInfo(gameInfo).hostAppId(json.optString("hostAppid")).hostUserId(json.optString("hostUserID")).hostUserToken(json.optString("hostUserToken")).hostUserType(json.optInt("hostUserType")).cloudUserId(json.optString("cloudUserID")).cloudToken(json.optString("cloudToken")).extraData(json.optString("extraData")).cloudPayToken(json.optString("cloudPayToken")).loginChannel(json.optInt("loginChannel")).offerId(json.optString("offerid")).cloudProxyCode(json.optString("cloudProxyCode")).refreshToken(json.optString("refreshToken"));
                if (json.has("loginMode")) {
                    builder.loginMode(json.optInt("loginMode"));
                } else {
                    builder.loginMode(1);
                }
                return builder.build();
            } catch (Exception e) {
                msg = e.getMessage();
            }
        } else {
            msg = "gameInfo is empty";
        }
        Logger.debug("YSDK_CG_LOGIN", msg);
        return StateProvider.empty();
    }
}
