/*
 * Supplies the unique id from the shared DeviceInfo, generating it with U.b from the app id when
 * empty and storing it back. It shares uniqueIdLock and the field with DeviceIdCache.getUniqueId,
 * so whichever generates first fixes the value.
 */
package com.android.ydk.qone.ids;

import android.text.TextUtils;

import com.android.ydk.qone.uin.U;
import com.android.ydk.qone.device.DeviceInfo;

public class UdidSupplier implements IdSupplier {

    public UdidSupplier(DeviceIdCache cache) {
        super();
    }

    @Override
    public String get() {
        DeviceInfo deviceInfo;
        synchronized (DeviceInfo.class) {
            deviceInfo = DeviceInfo.instance;
        }
        String value;
        synchronized (deviceInfo.uniqueIdLock) {
            if (TextUtils.isEmpty(deviceInfo.uniqueId)) {
                deviceInfo.uniqueId = U.b(deviceInfo.appId);
            }
            value = deviceInfo.uniqueId;
        }
        return value;
    }
}
