/*
 * Clears three login-related caches after each successful login. The singleton registers a login
 * listener when it is first created, and a result with ret and flag both 0 triggers
 * clearCaches(1). No listener exists until getInstance is first called.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 登录之后数据缓存的清理管理中心
 */
class LoginCacheManager {
    private static volatile LoginCacheManager instance;

    private class LoginListener implements LoginNotifyListener {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret.ret == 0 && ret.flag == 0) {
                clearCaches(1);
            }
        }

    }

    private LoginCacheManager() {
        LoginManager.addLoginNotifyListener(new LoginListener());
    }

    static LoginCacheManager getInstance() {
        if (instance == null) {
            synchronized (LoginCacheManager.class) {
                if (instance == null) {
                    instance = new LoginCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The three caches are notified in a fixed order with the same ret value.
     */
    protected void clearCaches(int ret) {
        LoginInfoCache.getInstance().onLoginSucc(ret);
        ConfigInfoCache.getInstance().onLoginSucc(ret);
        StateInfoCache.getInstance().onLoginSucc(ret);
    }

}
