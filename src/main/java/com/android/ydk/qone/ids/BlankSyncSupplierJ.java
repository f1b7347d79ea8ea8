/*
 * Supplies an empty identifier: get reads the shared DeviceInfo instance under its class lock,
 * briefly enters that instance's monitor, then returns an empty string.
 */
package com.android.ydk.qone.ids;

import com.android.ydk.qone.device.DeviceInfo;

public class BlankSyncSupplierJ implements IdSupplier {

    public BlankSyncSupplierJ(DeviceIdCache cache) {
        super();
    }

    @Override
    public String get() {
        DeviceInfo deviceInfo;
        synchronized (DeviceInfo.class) {
            deviceInfo = DeviceInfo.instance;
        }
        synchronized (deviceInfo) {}
        return "";
    }
}
