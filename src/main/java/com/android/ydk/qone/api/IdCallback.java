/*
 * Single callback a vendor client uses to hand back support, both identifiers and the limit flag.
 */
package com.android.ydk.qone.api;

/**
 * 厂商 OAID 服务的结果回调
 */
public interface IdCallback {
    void callbackOaid(boolean supported, String aaid, String oaid, boolean limited);
}
