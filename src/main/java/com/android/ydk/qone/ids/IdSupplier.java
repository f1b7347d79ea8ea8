package com.android.ydk.qone.ids;

/**
 * ID 值提供者接口。
 * 用于在缓存未命中时获取设备标识符值。
 */
public interface IdSupplier {
    String get();
}
