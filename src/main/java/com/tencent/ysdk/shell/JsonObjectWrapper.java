package com.tencent.ysdk.shell;

import org.json.JSONException;
import org.json.JSONObject;

/** A server reply's JSON object, as the requests and responses of the shell pass it around. */
public class JsonObjectWrapper extends JSONObject {
    public JsonObjectWrapper() {
        super();
    }

    public JsonObjectWrapper(String json) throws JSONException {
        super(json);
    }

    public JsonObjectWrapper(JSONObject other) throws JSONException {
        super(other == null ? "{}" : other.toString());
    }
}
