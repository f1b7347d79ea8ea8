/*
 * Holds one init request's appKey, context and completion callback. requestData runs an OD fetch
 * for the key. When the fetch ends, it schedules a task that gives the listener fresh ClientIds
 * and then passes the result code to an SdkInitListener built from this request.
 */
package com.android.ydk.qone.aj;

import android.content.Context;

import com.android.ydk.qone.device.IdCallback;
import com.android.ydk.qone.ids.DeviceIdCache;
import com.android.ydk.qone.ids.OaidFetchTask;
import com.android.ydk.qone.v.TaskScheduler;

/**
 * 一次按 appKey 的初始化请求
 */
public class InitParams {
    public final String appKey;
    public final Context context;
    public final Runnable onComplete;

    public InitParams(String appKey, Context context, Runnable onComplete) {
        this.appKey = appKey;
        this.context = context;
        this.onComplete = onComplete;
    }

    /** 初始化结束，通知接入方 */
    public void onInitComplete() {
        // A null onComplete is allowed and skipped.
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /** 先取 OD，结果出来（或超时）后交出设备标识，再走 OD 初始化完成的处理 */
    public void requestData(final DataListener listener) {
        final SdkInitListener initListener = new SdkInitListener(this);
        // The fetch task runs synchronously on the calling thread, through run rather than a
        // scheduler.
        new OaidFetchTask(DeviceIdCache.getInstance(appKey), new IdCallback() {
            @Override
            public void onResult(final int resultCode) {
                // The listener runs before initListener on the scheduler, so the ids are handed
                // out before the init-complete handling starts.
                TaskScheduler.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDataReady(new ClientIds(appKey));
                        initListener.onResult(resultCode);
                    }
                });
            }
        }).run();
    }
}
