/*
 * Callback that receives a ClientIds once the OD fetch in InitParams.requestData ends.
 */
package com.android.ydk.qone.aj;

/**
 * 设备标识就绪回调
 */
public interface DataListener {
    void onDataReady(ClientIds ids);
}
