/*
 * Requests update configuration from /conf/get_ysdk_update_conf. buildUrl turns the fields of an
 * UpdateConfParams into a query string. onResponse and onFailure each wrap the outcome in an
 * SdkConfResponse for the same listener. Only appid and scene are always sent; every other field
 * is added only when present.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;

public class UpdateConfRequest extends BaseRequest {
    private ResponseCallback listener;
    private UpdateConfParams config;

    public UpdateConfRequest(UpdateConfParams config, ResponseCallback listener) {
        super("/conf/get_ysdk_update_conf");
        this.config = config;
        this.listener = listener;
    }

    /**
     * Skips null or empty values, so an absent field adds no key at all. The value argument comes
     * before the key in the argument order.
     */
    private void appendParam(StringBuilder builder, String value, String key) {
        if (!TextUtils.isEmpty(value)) {
            builder.append("&");
            builder.append(key);
            builder.append("=");
            builder.append(UrlUtils.encode(value));
        }
    }

    @Override
    protected void onResponse(int code, JsonObjectWrapper json) {
        BaseResponse response = new SdkConfResponse();
        response.setResult(code, json);
        Log.d("YSDK", "request conf: /conf/get_ysdk_update_conf");
        if (this.listener != null) {
            this.listener.onResponse(response);
        }

    }

    @Override
    protected void onFailure(int code, String message) {
        BaseResponse response = new SdkConfResponse();
        response.setError(code, message);
        if (this.listener != null) {
            this.listener.onResponse(response);
        }

    }

    @Override
    protected String buildUrl() {
        StringBuilder builder = new StringBuilder();
        // The query begins with "?" here, so the final URL is the base URL followed directly by
        // this builder.
        builder.append("?");
        builder.append("appid");
        builder.append("=");
        builder.append(UrlUtils.encode(this.config.appId));
        builder.append("&");
        builder.append("scene");
        builder.append("=");
        builder.append(String.valueOf(this.config.scene));
        this.appendParam(builder, this.config.soMd5, "soMd5");
        this.appendParam(builder, this.config.productModel, "productModel");
        this.appendParam(builder, this.config.os, "os");
        this.appendParam(builder, this.config.osVersion, "osVersion");
        this.appendParam(builder, this.config.sdkVersion, "sdkVersion");
        this.appendParam(builder, this.config.appVersionName, "appVersionName");
        // Numeric fields are sent only when positive, so an appVersionCode or platform of 0 or
        // below is left out.
        if (this.config.appVersionCode > 0) {
            builder.append("&");
            builder.append("appVersionCode");
            builder.append("=");
            builder.append(this.config.appVersionCode);
        }

        this.appendParam(builder, this.config.apn, "apn");
        this.appendParam(builder, this.config.openId, "openid");
        if (this.config.platform > 0) {
            builder.append("&");
            builder.append("platform");
            builder.append("=");
            builder.append(this.config.platform);
        }

        this.appendParam(builder, this.config.channel, "channel");
        this.appendParam(builder, this.config.regChannel, "regChannel");
        // Logged before the common parameters are appended, so this log line does not include
        // them.
        Logger.debug(builder.toString());

        try {
            // The platform int is mapped back to an ePlatform for the common parameters; any
            // failure returns an empty string in place of a URL.
            builder.append(this.getCommonParams(ePlatform.getEnum(this.config.platform), this.config.openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        return this.getBaseUrl() + builder.toString();
    }
}
