/*
 * Parses the privilege-info reply and keeps a header only when the reply succeeded and carried an
 * object under "data".
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/** Reply of /icon/privilege/get_privilege_info: the header info under "data". */
public class HeadInfoResponse extends BaseResponse {
    private HeadInfo headInfo;

    @Override
    public void parseBody(JsonObjectWrapper response) {
        super.parseBody(response);
        JSONObject data = response.optJSONObject("data");
        // The check reads resultCode only after super.parseBody has run. When the code is not 0 or
        // "data" is absent, headInfo stays null.
        if (resultCode == 0 && data != null) {
            headInfo = new HeadInfo(data);
        }
    }

    public HeadInfo getHeadInfo() {
        return headInfo;
    }
}
