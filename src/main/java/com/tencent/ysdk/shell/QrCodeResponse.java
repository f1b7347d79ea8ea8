/*
 * Parses a QR code reply. After the common fields, a retCode of 0 decodes the Base64 "qrcode"
 * string into bytes and reads download_url; any other code only logs the body. Missing keys leave
 * the fields null.
 */
package com.tencent.ysdk.shell;

import android.util.Base64;

public class QrCodeResponse extends BaseResponse {
    public byte[] qrCode;
    public String downloadUrl;

    private void parseFields(JsonObjectWrapper json) {
        try {
            if (json.has("qrcode")) {
                this.qrCode = Base64.decode(json.getString("qrcode"), Base64.DEFAULT);
            }

            if (json.has("download_url")) {
                this.downloadUrl = json.getString("download_url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void parseBody(JsonObjectWrapper json) {
        super.parseCommon(json);
        if (this.retCode == 0) {
            this.parseFields(json);
        } else {
            Logger.info("YSDK ICON", json.toString());
        }

    }
}
