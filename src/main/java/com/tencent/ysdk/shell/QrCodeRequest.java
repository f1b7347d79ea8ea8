/*
 * Builds the request url from the base url and the common parameters. Success and failure are both
 * wrapped into a QrCodeResponse, so the callback always sees one type.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/** Fetches the micro-download QR code and its link (/share/qrcode) and hands a {@link QrCodeResponse} to the callback. */
public class QrCodeRequest extends BaseRequest {
    private final ResponseCallback callback;

    public QrCodeRequest(ResponseCallback callback) {
        super("/share/qrcode");
        // Sent without requiring a logged-in user.
        this.noLoginRequired = true;
        this.callback = callback;
    }

    @Override
    protected String buildUrl() {
        try {
            // substring(1) drops the first character of the common parameter string so that it can
            // follow the question mark. If building the parameters throws, the bare base url is
            // used.
            return getBaseUrl() + "?" + getCommonParams(ePlatform.None, "").substring(1);
        } catch (Exception e) {
            return getBaseUrl();
        }
    }

    @Override
    protected void onSuccess(int statusCode, JsonObjectWrapper response) {
        QrCodeResponse qrCodeResponse = new QrCodeResponse();
        qrCodeResponse.setResult(statusCode, response);
        // With a null callback the result is dropped.
        if (callback != null) {
            callback.onResponse(qrCodeResponse);
        }
    }

    @Override
    protected void onFailure(int statusCode, String msg) {
        QrCodeResponse qrCodeResponse = new QrCodeResponse();
        qrCodeResponse.setError(statusCode, msg);
        if (callback != null) {
            callback.onResponse(qrCodeResponse);
        }
    }
}
