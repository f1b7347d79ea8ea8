/*
 * Runs one OAID request and reports a result code to the callback. It reports 2 when OAID is
 * disabled or the is_first entry is empty, and 5 when privacy consent is missing. Otherwise the
 * code is 0 or 1, or whatever the vendor path or the timeout delivers through OaidCallback. The
 * two early codes go straight to the callback, outside the once-only flag.
 */
package com.android.ydk.qone.ids;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.ydk.oaid2.VendorManager;
import com.android.ydk.qone.store.ConfigRegistry;
import com.android.ydk.qone.device.DeviceInfo;
import com.android.ydk.qone.device.IdCallback;
import com.android.ydk.qone.device.PrivacyGate;
import com.android.ydk.qone.device.VendorCallback;
import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.v.TaskScheduler;

public class OaidFetchTask implements Runnable {
    public final DeviceIdCache cache;
    public final IdCallback callback;

    public OaidFetchTask(DeviceIdCache cache, IdCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void run() {
        String firstInit = SpStore.getInstance(cache.appId).get("is_first");
        if (!ConfigRegistry.getInstance(cache.appId).store.oaidEnabled || TextUtils.isEmpty(firstInit)) {
            this.callback.onResult(2);
            return;
        }
        if (!PrivacyGate.isAgreed()) {
            PrivacyGate.handleNotAgreed(cache.appId);
            callback.onResult(5);
            return;
        }
        // fetched must be reset before the timeout is scheduled and before any result arrives. A
        // true left from an earlier run would suppress both the result and the timeout.
        cache.fetched = false;
        TaskScheduler.getInstance().schedule(10000, new OaidTimeoutTask(cache, callback));
        DeviceInfo deviceInfo;
        synchronized (DeviceInfo.class) {
            deviceInfo = DeviceInfo.instance;
        }
        OaidCallback oaidCallback = new OaidCallback(cache, callback);
        // A null OAID means none has been fetched: the start time is recorded and the vendor
        // lookup reports later through VendorCallback. Otherwise the known value is reported at
        // once, 0 when supported and non-empty and 1 otherwise.
        if (deviceInfo.getOaid() == null) {
            deviceInfo.startTime = SystemClock.elapsedRealtime();
            new VendorManager().getVendorInfo(deviceInfo.appId, new VendorCallback(deviceInfo, oaidCallback));
        } else {
            oaidCallback.onResult(deviceInfo.supported && !TextUtils.isEmpty(deviceInfo.getOaid()) ? 0 : 1);
        }
    }
}
