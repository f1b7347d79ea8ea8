/*
 * Persists a token from TokenManager.requestToken with its save time, as "tn" and "t_s_t" in the
 * key's SpStore.
 */
package com.android.ydk.qone.aj;

import com.android.ydk.qone.ac.SpStore;

/**
 * Token 保存任务
 */
public class TokenSaveTask implements Runnable {
    public final TokenManager manager;
    public final String token;

    public TokenSaveTask(TokenManager manager, String token) {
        this.manager = manager;
        this.token = token;
    }

    @Override
    public void run() {
        // storeLock keeps this pair of writes from interleaving with getToken's read and removal
        // of "tn".
        synchronized (manager.storeLock) {
            SpStore.getInstance(manager.appKey).put("tn", token);
            // 使用 currentTimeMillis 记录本次缓存时间（毫秒级时间戳）
            SpStore.getInstance(manager.appKey).put("t_s_t", System.currentTimeMillis());
        }
    }
}
