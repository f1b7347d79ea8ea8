/*
 * Collects form fields into one map through setParams, and Volley reads that same map back through
 * getParams when it encodes the request body.
 */
package com.tencent.tmgp.hdyxnbhx;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley string request whose parameters go as a form body (application/x-www-form-urlencoded).
 */
public class StringFormRequest extends StringRequest {

    private final Map<String, String> params = new HashMap<>();

    public StringFormRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * A repeated key replaces its earlier value, so each key is sent once.
     */
    public void setParams(String key, String value) {
        params.put(key, value);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
