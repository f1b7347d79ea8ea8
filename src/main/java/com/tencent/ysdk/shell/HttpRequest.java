package com.tencent.ysdk.shell;

/** The micro-download QR code request under the name the share module uses: the same as {@link QrCodeRequest}. */
public class HttpRequest extends QrCodeRequest {
    public HttpRequest(ResponseCallback callback) {
        super(callback);
    }
}
