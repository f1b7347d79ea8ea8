/*
 * Parses a sandbox pay-verification reply: the data.payInfoVertifyMsg object is kept as a JSON
 * string, and code becomes resultCode, where 0 means valid.
 */
package com.tencent.ysdk.shell;

import org.json.JSONException;
import org.json.JSONObject;

public class SandboxPayResult extends BaseResponse {
    public int resultCode = -1;
    public String payVerifyMsg;

    public boolean isValid() {
        return this.resultCode == 0;
    }

    @Override
    public void parseResponse(JsonObjectWrapper responseWrapper) {
        Logger.debug("sandbox_pay", "parseJson: " + responseWrapper.toString());
        // Reads stop at the first missing key, so if data or that message is missing, resultCode
        // stays -1 and isValid returns false.
        try {
            JSONObject data = responseWrapper.getJSONObject("data");
            this.payVerifyMsg = data.getJSONObject("payInfoVertifyMsg").toString();
            this.resultCode = responseWrapper.getInt("code");
        } catch (JSONException e) {
            Logger.debug("sandbox_pay", e);
        }
    }
}
