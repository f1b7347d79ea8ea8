/*
 * First stage of the gateway token request: it keeps the page's callback name, sequence id and
 * method, and receives the gateway URL result. A non-zero ret or a null or empty URL answers the
 * page with -1 at once. Otherwise it starts the token request with a GwTokenCallback, which later
 * reads these same fields to send the final reply.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import com.tencent.ysdk.shell.GwTokenHelper;
import com.tencent.ysdk.shell.GwUrlResult;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.ResponseCallback;

class GwUrlCallback implements ResponseCallback<GwUrlResult> {

    final YYBJsBridgeProxy proxy;
    final String function;
    final int seqId;
    final String method;

    GwUrlCallback(YYBJsBridgeProxy proxy, String function, int seqId, String method) {
        this.proxy = proxy;
        this.function = function;
        this.seqId = seqId;
        this.method = method;
    }

    @Override
    public void onResponse(GwUrlResult gwUrlResult) {

        Logger.debug("YSDKJsBridgeProxy", "getGwTokenRequest getGwUrlResult= " + gwUrlResult.toString());
        if (gwUrlResult.ret != 0 || gwUrlResult.getGwUrl() == null || gwUrlResult.getGwUrl().isEmpty()) {
            this.proxy.mJsBridge.sendResult(function, seqId, method, -1);
            return;
        } else {
            GwTokenHelper.requestGwToken(gwUrlResult, new GwTokenCallback(this, gwUrlResult));
            return;
        }
    }
}
