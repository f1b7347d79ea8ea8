package com.tencent.ysdk.shell;

/**
 * A server reply. The common fields come from the reply's "ret" (or "code"), "msg" and "traceId"; the result code is
 * kept under all the names the shell reads it by (resultCode, retCode, code, errorCode). Entry points (the same under
 * several names): setResult/setSuccess/parse/parseResponse/handleSuccess/handleResponse(int, JsonObjectWrapper) for a reply and
 * setError/setFailure/onError/parseError/handleFailure/handleError(int, String) for a failed request. A reply goes through
 * onResponse -> parseBody -> parseCommon; a subclass overrides the step it needs.
 */
public class BaseResponse {
    public int statusCode = 0;
    public int resultCode = -1;
    public int retCode = -1;
    public int code = -1;
    public int errorCode = -1;
    public String msg = "";
    public String traceId = "";
    public JsonObjectWrapper data;

    private void setCode(int value) {
        resultCode = value;
        retCode = value;
        code = value;
        errorCode = value;
    }

    public void setResult(int statusCode, JsonObjectWrapper response) {
        this.statusCode = statusCode;
        if (response == null) {
            setError(statusCode, "empty response");
            return;
        }
        onResponse(response);
    }

    public void parse(int statusCode, JsonObjectWrapper response) {
        setResult(statusCode, response);
    }

    public void parseResponse(int statusCode, JsonObjectWrapper response) {
        setResult(statusCode, response);
    }

    public void handleSuccess(int statusCode, JsonObjectWrapper response) {
        setResult(statusCode, response);
    }

    public void handleResponse(int statusCode, JsonObjectWrapper response) {
        setResult(statusCode, response);
    }

    public void setData(JsonObjectWrapper response) {
        setResult(200, response);
    }

    public void setSuccess(int statusCode, JsonObjectWrapper response) {
        setResult(statusCode, response);
    }

    public void onResponse(JsonObjectWrapper response) {
        parseBody(response);
    }

    public void parseBody(JsonObjectWrapper response) {
        parseCommon(response);
    }

    /** Reads ret/code, msg and traceId of a reply. */
    public void parseCommon(JsonObjectWrapper response) {
        this.data = response;
        if (response == null) {
            return;
        }
        setCode(response.has("ret") ? response.optInt("ret", -1) : response.optInt("code", -1));
        this.msg = response.optString("msg", "");
        this.traceId = response.optString("traceId", response.optString("trace_id", ""));
    }

    public void parseBaseFields(JsonObjectWrapper response) {
        parseCommon(response);
    }

    public void parseHeader(JsonObjectWrapper response) {
        parseCommon(response);
    }

    public void handleResponse(JsonObjectWrapper response) {
        parseCommon(response);
    }

    public void setError(int code, String msg) {
        setCode(code);
        this.msg = msg == null ? "" : msg;
    }

    public void setFailure(int code, String msg) {
        setError(code, msg);
    }

    public void onError(int code, String msg) {
        setError(code, msg);
    }

    public void parseError(int code, String msg) {
        setError(code, msg);
    }

    public void handleFailure(int code, String msg) {
        setError(code, msg);
    }

    public void handleError(int code, String msg) {
        setError(code, msg);
    }

    public String getTraceId() {
        return traceId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ret=" + resultCode + ", msg=" + msg + "}";
    }
}
