package com.android.ydk.qone.device;

/**
 * OAID（OD）获取结果回调：0 成功，1 厂商不支持，2 未开启或首次启动，4 超时，5 未同意隐私协议
 */
public interface IdCallback {
    void onResult(int resultCode);
}
