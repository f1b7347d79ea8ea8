/*
 * Receives whether device identifier setup succeeded, with its app key and id.
 */
package com.tencent.ysdk.shell;

/**
 * 设备标识初始化（OD 获取与设备注册）结束的回调
 */
public interface DeviceIdCallback {
    void onResult(boolean success, String appKey, String deviceId);
}
