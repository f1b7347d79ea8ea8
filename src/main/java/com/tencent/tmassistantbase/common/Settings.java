/*
 * Settings the config server sends (GetConfigEngine): device models that must not be sent to YYB,
 * and where the YYB installer is downloaded from.
 */
package com.tencent.tmassistantbase.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class Settings {
    private static Settings sInstance;
    private final ArrayList<String> mBlackList = new ArrayList<String>();
    private String mYybDownloadUrl = "";

    public static synchronized Settings get() {
        if (sInstance == null) {
            sInstance = new Settings();
        }
        return sInstance;
    }

    public synchronized ArrayList<String> getBlackList() {
        return new ArrayList<String>(mBlackList);
    }

    public String getYybDownloadUrl() {
        return mYybDownloadUrl;
    }

    public synchronized void update(JSONObject config) {
        JSONArray blackList = config.optJSONArray("blackList");
        if (blackList != null) {
            mBlackList.clear();
            for (int i = 0; i < blackList.length(); i++) {
                mBlackList.add(blackList.optString(i));
            }
        }
        mYybDownloadUrl = config.optString("yybDownloadUrl", mYybDownloadUrl);
    }
}
