package com.tencent.ysdk.shell;

/** Reply to AdInfoRequest: the splash ad's image and the link a tap on it opens (both empty: no ad). */
public class AdInfoResponse extends BaseResponse {
    public String imageUrl = "";
    public String actionUrl = "";

    @Override
    public void parseBody(JsonObjectWrapper response) {
        super.parseBody(response);
        imageUrl = response.optString("image_url", "");
        actionUrl = response.optString("action_url", "");
    }
}
