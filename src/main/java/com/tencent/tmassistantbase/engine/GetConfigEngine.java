/*
 * Fetches the SDK's settings (Settings) from its server in the background when the download
 * service starts. Without a server or on failure the settings keep their defaults.
 */
package com.tencent.tmassistantbase.engine;

import com.tencent.tmassistantbase.common.GlobalManager;
import com.tencent.tmassistantbase.common.Settings;
import com.tencent.tmassistantbase.network.NetworkUtil;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.TMLog;

import org.json.JSONObject;

/**
 * Each call to sendRequest with a server URL starts a new thread of its own, so calling it twice
 * sends two requests, and whichever answer arrives last is applied last.
 */
public class GetConfigEngine {
    private static final String TAG = "GetConfigEngine";
    public static final String PATH = "/tmassistant/config";
    private static GetConfigEngine sInstance;

    public static synchronized GetConfigEngine getInstance() {
        if (sInstance == null) {
            sInstance = new GetConfigEngine();
        }
        return sInstance;
    }

    public void sendRequest() {
        final String url = GlobalManager.self().getServerUrl(PATH);
        // With no server URL, no thread is started, no request is sent, and Settings is not
        // touched.
        if (url.length() == 0) {
            TMLog.i(TAG, "no server, settings stay default");
            return;
        }
        // The request runs on its own named thread because NetworkUtil.post blocks for up to its
        // connect and read timeouts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject();
                    request.put("model", GlobalUtil.getInstance().getDeviceModel());
                    // A failed connection, a status other than 200, or a body that is not a JSON
                    // object all throw here and end in the catch below, so Settings is updated
                    // only from a parsed answer.
                    JSONObject response = new JSONObject(NetworkUtil.post(url, request.toString()));
                    // Settings.update changes only what the answer carries: a missing "blackList"
                    // keeps the old list, and a missing "yybDownloadUrl" keeps the old URL.
                    Settings.get().update(response);
                } catch (Exception e) {
                    TMLog.e(TAG, "config request failed", e);
                }
            }
        }, "TMAssistant_config").start();
    }
}
