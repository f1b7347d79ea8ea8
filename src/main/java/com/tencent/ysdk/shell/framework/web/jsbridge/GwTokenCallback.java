/*
 * Second stage of the gateway token request: it listens for the token result and answers the web
 * page through the callback name, sequence id and method held by the GwUrlCallback that created
 * it. On success it packs the token list with the message id and SMS sequence from the earlier URL
 * result into one JSON reply. On a token failure or a JSON error the page gets -1.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import com.tencent.ysdk.shell.GwTokenClient;
import com.tencent.ysdk.shell.GwUrlResult;
import com.tencent.ysdk.shell.Logger;

import org.json.JSONObject;

class GwTokenCallback implements GwTokenClient.TokenListener {

    final GwUrlCallback urlCallback;
    final GwUrlResult gwUrlResult;

    GwTokenCallback(GwUrlCallback urlCallback, GwUrlResult gwUrlResult) {
        this.urlCallback = urlCallback;
        this.gwUrlResult = gwUrlResult;
    }

    @Override
    public void onGetGwTokenFail(int code, String msg) {
        Logger.debug("YSDKJsBridgeProxy",
                "getGwTokenRequest onGetGwTokenFail errMsg\uff1a" + msg + ", errorCode:" + code);
        urlCallback.proxy.mJsBridge
                .sendResult(urlCallback.function, urlCallback.seqId, urlCallback.method, -1);
    }

    @Override
    public void onGetGwTokenSucc(String tokenListStr) {

        Logger.debug("YSDKJsBridgeProxy",
                "getGwTokenRequest onGetGwTokenSucc");

        try {
            JSONObject result = new JSONObject();
            result.put("tokenListStr", tokenListStr);
            // msgID and smsSeq come from the URL result captured at construction, so the page
            // receives them together with the token list.
            result.put("msgID", gwUrlResult.getMsgId());
            result.put("smsSeq", gwUrlResult.getSmsSeq());
            urlCallback.proxy.mJsBridge
                    .sendResult(urlCallback.function, urlCallback.seqId, urlCallback.method, result.toString());
        } catch (Exception e) {
            Logger.error("YSDKJsBridgeProxy", "onGetGwTokenSucc e:" + e);
            urlCallback.proxy.mJsBridge
                    .sendResult(urlCallback.function, urlCallback.seqId, urlCallback.method, -1);
        }
    }
}
