/*
 * Static switches read across threads. Both mutable fields are volatile, so a write from the host
 * is seen by readers without a lock.
 */
package com.android.ydk.qone.w;

/**
 * SDK 运行环境：名称、开关，以及网络请求所用的 appKey
 */
public class SdkEnv {
    public static final String SDK_NAME = "qone";

    /** HttpSender 取服务地址所用的 appKey（InitHelper 写入） */
    public static volatile String appKey;
    /** 是否允许向后台注册（接入方设置） */
    public static volatile boolean enabled = true;

    public static String getSdkName() {
        return SDK_NAME;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
