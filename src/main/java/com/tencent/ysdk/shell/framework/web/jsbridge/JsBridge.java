/*
 * Turns a call's outcome into a JSON object and runs it as a javascript: URL in the WebView on the
 * main thread. The named page function is called only if it exists. The three sendResult overloads
 * all end in one private send: success uses code 0, and an error reply carries empty data.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Answers a page's jsb:// call: calls the page's callback function with a JSON object
 * {"result": code, "data": value, "seqid": seq, "method": name} (plus any extra fields); result 0 is success,
 * a negative code an error (-1 bad input, -2 empty method, -3 failure or not supported).
 */
public class JsBridge {
    private static final String TAG = "YSDK.JsBridge";
    private final WebView webView;
    private final Context context;

    public JsBridge(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    /**
     * Success reply with no extra fields.
     */
    public void sendResult(String callback, int seqId, String method, String result) {
        sendResult(callback, seqId, method, result, null);
    }

    /**
     * Error reply: data is empty and no extras are added.
     */
    public void sendResult(String callback, int seqId, String method, int errCode) {
        send(callback, seqId, method, errCode, "", null);
    }

    public void sendResult(String callback, int seqId, String method, String result, HashMap<String, String> extras) {
        send(callback, seqId, method, 0, result, extras);
    }

    private void send(String callback, int seqId, String method, int code, String data, Map<String, String> extras) {
        // A null or empty callback name sends nothing, so the page gets no reply.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            // Null data or method become empty strings, since JSONObject.put with a null value
            // removes the key instead of storing it.
            json.put("data", data == null ? "" : data);
            json.put("seqid", seqId);
            json.put("method", method == null ? "" : method);
            if (extras != null) {
                // Extras are put after the fixed fields, so an extra named result, data, seqid or
                // method overwrites that field.
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "build result e:" + e);
        }
        // The callback name goes in as script text. For example, callback cb with code 0 gives
        // javascript:if(typeof cb==='function'){cb({"result":0,...})}. The typeof test keeps a
        // missing function from throwing in the page.
        final String script = "javascript:if(typeof " + callback + "==='function'){" + callback + "(" + json + ")}";
        Logger.debug(TAG, "callback " + callback + " " + json);
        // With no WebView the reply is logged but never delivered.
        if (webView == null) {
            return;
        }
        // Posted because WebView calls must run on the main thread, so callers may send from any
        // thread.
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
