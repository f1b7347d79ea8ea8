/*
 * Per-appKey view of the device identifiers, read fresh from DeviceIdCache on each call, with null
 * turned into "".
 */
package com.android.ydk.qone.aj;

import android.text.TextUtils;

import com.android.ydk.qone.ids.DeviceIdCache;

/**
 * SDK 对外的设备标识
 */
public class ClientIds {
    public final String appKey;

    public ClientIds(String appKey) {
        this.appKey = appKey;
    }

    /** SDK 自己生成的本机标识 */
    public String getClientId() {
        String id = DeviceIdCache.getInstance(appKey).getUniqueId();
        return id == null ? "" : id;
    }

    /** 设备标识：有 OAID 时为 OAID，否则为 clientId */
    public String getDeviceId() {
        String oaid = DeviceIdCache.getInstance(appKey).getOaid();
        // An empty or null OAID falls back to the client id, so the result is never null.
        return TextUtils.isEmpty(oaid) ? getClientId() : oaid;
    }
}
