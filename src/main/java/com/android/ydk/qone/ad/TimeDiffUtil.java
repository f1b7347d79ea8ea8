package com.android.ydk.qone.ad;

/**
 * 时间差判断
 */
public class TimeDiffUtil {

    /** savedMillis 距今已满 hours 小时（或在将来）时为 true */
    public static boolean isExpired(long savedMillis, long hours) {
        long diff = System.currentTimeMillis() - savedMillis;
        return diff < 0 || diff >= hours * 60L * 60L * 1000L;
    }
}
