package com.android.ydk.qone.api;

import android.content.Context;

/**
 * 厂商 OAID 服务客户端：init 后 start 绑定并取值，结果经 IdCallback 返回，用完 stop 与 release
 */
public interface IdSupplier {
    void init(Context context, IdCallback callback);

    void start();

    void stop();

    void release();

    boolean isLimited();
}
