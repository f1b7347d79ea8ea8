/*
 * Copies the base class's code and message into ret and errorMsg on both the parse path and the
 * error path, so callers read a single pair either way.
 */
package com.tencent.ysdk.shell;

/** Reply to CloudGameLoginRequest: the session's tokens when the cloud-game login check passes (ret 0). */
public class CloudGameLoginResponse extends BaseResponse {
    /**
     * Defaults of -1 and empty strings remain when neither parseBody nor setError runs.
     */
    public int ret = -1;
    public String accessToken = "";
    public String refreshToken = "";
    public String errorMsg = "";

    @Override
    public void parseBody(JsonObjectWrapper response) {
        super.parseBody(response);
        ret = resultCode;
        errorMsg = msg;
        accessToken = response.optString("access_token", "");
        refreshToken = response.optString("refresh_token", "");
    }

    @Override
    public void setError(int code, String msg) {
        super.setError(code, msg);
        ret = code;
        // Reads this.msg, the value super.setError stored, rather than the parameter.
        errorMsg = this.msg;
    }
}
