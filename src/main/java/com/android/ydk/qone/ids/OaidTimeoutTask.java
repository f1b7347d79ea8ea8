/*
 * Reports code 4 if no result has been delivered by the time it runs, setting DeviceInfo.timeout
 * to 10 and marking the fetch done. It works under cache.lock, so it cannot interleave with
 * OaidCallback and only one of them reports.
 */
package com.android.ydk.qone.ids;

import com.android.ydk.qone.device.DeviceInfo;
import com.android.ydk.qone.device.IdCallback;

public class OaidTimeoutTask implements Runnable {

    public final DeviceIdCache cache;
    public final IdCallback callback;


    public OaidTimeoutTask(DeviceIdCache cache, IdCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (cache.lock) {
            if (!cache.fetched) {
                DeviceInfo deviceInfo;
                synchronized (DeviceInfo.class) {
                    deviceInfo = DeviceInfo.instance;
                }
                deviceInfo.timeout = 10L;
                callback.onResult(4);
                cache.fetched = true;
            }
        }
    }

}
