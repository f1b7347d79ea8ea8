/*
 * Builds the shared JSON parameters for server requests from the appKey's DeviceIdCache and the
 * SDK info.
 */
package com.android.ydk.qone.aj;

import android.os.Build;

import com.android.ydk.qone.ids.DeviceIdCache;
import com.android.ydk.qone.info.SdkInfoProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台请求的公共参数（由 native 层加密后发出）
 */
public class RequestHelper {
    public static final Builder builder = new Builder();

    public static class Builder {
        public String getParams(String appKey) {
            DeviceIdCache cache = DeviceIdCache.getInstance(appKey);
            JSONObject json = new JSONObject();
            try {
                json.put("appKey", appKey);
                json.put("sdkVersion", SdkInfoProxy.getInstance().getSdkVersion());
                // os is the numeric SDK_INT, for example 30 on Android 11.
                json.put("os", Build.VERSION.SDK_INT);
                json.put("model", cache.getDeviceModel());
                // A null value from the cache leaves the key out, because JSONObject.put with null
                // removes the mapping.
                json.put("oaid", cache.getOaid());
                json.put("uniqueId", cache.getUniqueId());
            } catch (JSONException e) {
                // On failure, the JSON built so far is still returned.
                e.printStackTrace();
            }
            return json.toString();
        }
    }
}
