/*
 * Supplies an empty identifier: get reads the shared DeviceInfo instance under its class lock,
 * then returns an empty string. The cache argument is not kept.
 */
package com.android.ydk.qone.ids;

import com.android.ydk.qone.device.DeviceInfo;

public class BlankSupplierG implements IdSupplier {

    public BlankSupplierG(DeviceIdCache cache) {
        super();
    }

    @Override
    public String get() {
        DeviceInfo deviceInfo;
        synchronized (DeviceInfo.class) {
            deviceInfo = DeviceInfo.instance;
        }
        return "";
    }
}
