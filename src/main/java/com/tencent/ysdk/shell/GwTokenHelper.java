package com.tencent.ysdk.shell;

/**
 * One-tap phone login through the mobile carrier's gateway. The gateway is reached only over the carrier's data
 * network, which this app has no client for, so both steps answer that no gateway is there.
 */
public class GwTokenHelper {
    public static void requestGwUrl(ResponseCallback<GwUrlResult> callback) {
        callback.onResponse(new GwUrlResult(-1, "no carrier gateway", "", "", ""));
    }

    public static void requestGwToken(GwUrlResult urlResult, GwTokenClient.TokenListener listener) {
        listener.onGetGwTokenFail(-1, "no carrier gateway");
    }
}
