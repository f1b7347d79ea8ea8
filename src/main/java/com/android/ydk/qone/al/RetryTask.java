/*
 * Runnable that stamps is_first in the appKey's SpStore with the current millis, then runs one OD
 * fetch and logs its result along with the interval.
 */
package com.android.ydk.qone.al;

import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.device.IdCallback;
import com.android.ydk.qone.ids.DeviceIdCache;
import com.android.ydk.qone.ids.OaidFetchTask;
import com.android.ydk.qone.log.QmLog;

/**
 * 首次启动：记下首次启动时间（is_first），再取一次 OD
 */
public class RetryTask implements Runnable {
    public final String appKey;
    public final int interval;

    public RetryTask(String appKey, int interval) {
        this.appKey = appKey;
        this.interval = interval;
    }

    @Override
    public void run() {
        // Written on every run, so a later run replaces the earlier time; stored as a decimal
        // string, not a long.
        SpStore.getInstance(appKey).put("is_first", String.valueOf(System.currentTimeMillis()));
        new OaidFetchTask(DeviceIdCache.getInstance(appKey), new IdCallback() {
            @Override
            public void onResult(int resultCode) {
                // interval is only logged; the task itself doesn't wait for it.
                QmLog.info("SDK_INIT", "OD retry after %ds (appKey: %s), result: %s", interval, appKey, resultCode);
            }
        }).run();
    }
}
