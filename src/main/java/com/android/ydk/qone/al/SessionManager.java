package com.android.ydk.qone.al;

import com.android.ydk.qone.aj.ClientIds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 appKey 的多开检测结果
 */
public class SessionManager {
    public static final Map<String, SessionManager> instances = new ConcurrentHashMap<String, SessionManager>();

    public final String appKey;
    /** 跑在其他用户空间（系统分身） */
    public boolean primary;
    /** 跑在多开容器中 */
    public boolean secondary;
    /** 所在用户空间 id */
    public int suffix;
    public ClientIds identifiers;

    public SessionManager(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized SessionManager getInstance(String appKey) {
        SessionManager instance = instances.get(appKey);
        if (instance == null) {
            instance = new SessionManager(appKey);
            instances.put(appKey, instance);
        }
        return instance;
    }

    /** 检测到多开时为 true */
    public synchronized boolean isReady() {
        return primary || secondary;
    }
}
