/*
 * Process-wide singleton that records the wall-clock millis of each appKey's last init call; a
 * repeat call overwrites the earlier time.
 */
package com.android.ydk.qone.ad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录各 appKey 的初始化时间
 */
public class TimeUtil {
    public static final TimeUtil instance = new TimeUtil();

    public final Map<String, Long> initTimes = new ConcurrentHashMap<String, Long>();

    public static TimeUtil getInstance() {
        return instance;
    }

    public void init(String appKey) {
        initTimes.put(appKey, System.currentTimeMillis());
    }
}
