/*
 * Two beat kinds, INIT and SESSION, with no fields or behaviour.
 */
package com.android.ydk.qone.report.beat;

/**
 * 心跳上报类型
 */
public enum BeatType {
    INIT,
    SESSION
}
