/*
 * Supplies the MAC address from the shared DeviceInfo, computing it once via U.d and storing it on
 * that instance. The check and the store happen under the instance's monitor, so concurrent calls
 * compute it only once.
 */
package com.android.ydk.qone.ids;

import com.android.ydk.qone.uin.U;
import com.android.ydk.qone.device.DeviceInfo;

public class MacSupplier implements IdSupplier {

    public MacSupplier(DeviceIdCache cache) {
        super();
    }

    @Override
    public String get() {
        DeviceInfo deviceInfo;
        synchronized (DeviceInfo.class) {
            deviceInfo = DeviceInfo.instance;
        }
        String value;
        synchronized (deviceInfo) {
            if (deviceInfo.macAddress == null) {
                deviceInfo.macAddress = U.d();
            }
            value = deviceInfo.macAddress;
        }
        return value;
    }
}
