package com.android.ydk.qone.aj;

import com.android.ydk.qone.ac.SpStore;

/**
 * Token 保存任务
 */
public class TokenSaveTask implements Runnable {
    public final TokenManager manager;
    public final String tag;

    public TokenSaveTask(TokenManager manager, String raw) {
        this.manager = manager;
        this.tag = raw;
    }

    @Override
    public void run() {
        TokenManager manager = this.manager;
        String tag = this.tag;
        synchronized (manager.storeLock) {
            SpStore.getInstance(manager.appKey).put("tn", tag);
            // 使用 currentTimeMillis 记录本次缓存时间（毫秒级时间戳）
            SpStore.getInstance(manager.appKey).put("t_s_t", System.currentTimeMillis());
        }
    }
}
