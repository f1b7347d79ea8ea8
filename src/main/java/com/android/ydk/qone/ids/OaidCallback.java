/*
 * Forwards an OAID result code to the wrapped callback at most once per fetch: under the cache's
 * lock it delivers only while fetched is false, then sets it. OaidTimeoutTask shares that flag, so
 * whichever reports first wins.
 */
package com.android.ydk.qone.ids;

import com.android.ydk.qone.device.IdCallback;

public class OaidCallback implements IdCallback {
    public final DeviceIdCache cache;
    public final IdCallback callback;

    public OaidCallback(DeviceIdCache cache, IdCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void onResult(int resultCode) {
        // With no wrapped callback nothing is delivered and fetched stays false.
        if (this.callback != null) {
            synchronized (cache.lock) {
                if (!cache.fetched) {
                    callback.onResult(resultCode);
                    cache.fetched = true;
                }
            }
        }

    }
}
