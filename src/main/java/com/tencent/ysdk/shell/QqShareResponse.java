package com.tencent.ysdk.shell;

/** Reply of the share server's image upload: the composed share image ("image_url"), its local copy once fetched. */
public class QqShareResponse extends BaseResponse {
    public String imageUrl = "";
    public String imagePath = "";
    public String errorMsg = "";

    @Override
    public void parseBody(JsonObjectWrapper response) {
        super.parseBody(response);
        errorMsg = msg;
        imageUrl = response.optString("image_url", "");
        imagePath = imageUrl;
    }

    @Override
    public void setError(int code, String msg) {
        super.setError(code, msg);
        errorMsg = this.msg;
    }
}
