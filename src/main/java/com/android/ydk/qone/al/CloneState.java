/*
 * Per-appKey record of clone detection results, filled by CloneDetector and cached in a static
 * map.
 */
package com.android.ydk.qone.al;

import com.android.ydk.qone.aj.ClientIds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 appKey 的多开检测结果
 */
public class CloneState {
    public static final Map<String, CloneState> instances = new ConcurrentHashMap<String, CloneState>();

    public final String appKey;
    /** 跑在其他用户空间（系统分身） */
    public boolean inOtherUser;
    /** 跑在多开容器中 */
    public boolean inContainer;
    /** 所在用户空间 id */
    public int userId;
    public ClientIds identifiers;

    public CloneState(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Synchronized so that concurrent first calls for one key share one instance.
     */
    public static synchronized CloneState getInstance(String appKey) {
        CloneState instance = instances.get(appKey);
        if (instance == null) {
            instance = new CloneState(appKey);
            instances.put(appKey, instance);
        }
        return instance;
    }

    /** 检测到多开时为 true */
    public synchronized boolean isClone() {
        return inOtherUser || inContainer;
    }
}
