/*
 * Adapts the vendor-facing api.IdCallback to the numeric device.IdCallback. It stores the vendor
 * values in DeviceInfo, logs the elapsed time and reports 0 or 1.
 */
package com.android.ydk.qone.device;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.ydk.qone.api.IdCallback;
import com.android.ydk.qone.log.QmLog;

/**
 * 收下厂商服务的结果，记入 DeviceInfo 后回调结果码
 */
public class VendorCallback implements IdCallback {
    public final DeviceInfo deviceInfo;
    public final com.android.ydk.qone.device.IdCallback callback;

    public VendorCallback(DeviceInfo deviceInfo, com.android.ydk.qone.device.IdCallback callback) {
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    @Override
    public void callbackOaid(boolean supported, String aaid, String oaid, boolean limited) {
        // Written under the DeviceInfo monitor that getOaid also takes. Null ids are stored as
        // empty strings.
        synchronized (deviceInfo) {
            deviceInfo.supported = supported;
            deviceInfo.limited = limited;
            deviceInfo.aaid = aaid == null ? "" : aaid;
            deviceInfo.oaid = oaid == null ? "" : oaid;
            deviceInfo.costTime = SystemClock.elapsedRealtime() - deviceInfo.startTime;
        }
        QmLog.info("OD", "vendor result, supported: %s, cost: %dms", supported, deviceInfo.costTime);
        // Code 0 needs support and a non-empty oaid. For example, supported with a null oaid
        // reports 1.
        callback.onResult(supported && !TextUtils.isEmpty(oaid) ? 0 : 1);
    }
}
