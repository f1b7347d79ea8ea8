/*
 * Turns a JSON game-info string into a CGInfo. Each JSON key is mapped to a builder setter, and
 * the raw string is kept as the source.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import org.json.JSONObject;

public class GameInfoParser {
    public CGInfo parseGameInfo(String gameInfo) {
        String msg;
        if (!TextUtils.isEmpty(gameInfo)) {
            try {
                JSONObject json = new JSONObject(gameInfo);
                CGInfo.CGInfoBuilder builder = new CGInfo.CGInfoBuilder().setSource(gameInfo).setHostAppid(json.optString("hostAppid")).setHostUserId(json.optString("hostUserID")).setHostUserToken(json.optString("hostUserToken")).setHostUserType(json.optInt("hostUserType")).setCloudUserId(json.optString("cloudUserID")).setCloudUserToken(json.optString("cloudToken")).setData(json.optString("extraData")).setPayToken(json.optString("cloudPayToken")).setLoginChannel(json.optInt("loginChannel")).setOfferId(json.optString("offerid")).setProxyCode(json.optString("cloudProxyCode")).setRefreshToken(json.optString("refreshToken"));
                // loginMode defaults to 1 only when the key is absent; a key that is present but
                // not numeric yields optInt's 0 instead.
                if (json.has("loginMode")) {
                    builder.setLoginMode(json.optInt("loginMode"));
                } else {
                    builder.setLoginMode(1);
                }
                return builder.build();
            } catch (Exception e) {
                msg = e.getMessage();
            }
        } else {
            msg = "gameInfo is empty";
        }
        // Empty input and malformed JSON are both logged and fall back to the shared CGInfo
        // instance rather than null.
        Logger.debug("YSDK_CG_LOGIN", msg);
        return CGInfo.getInstance();
    }
}
