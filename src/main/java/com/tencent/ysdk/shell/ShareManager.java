package com.tencent.ysdk.shell;

import android.content.Intent;

/** Hands share callbacks (the WeChat reply intent, QQ's activity result) to the share module ("share"). */
public class ShareManager {
    private static volatile ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    private ShareModule share() {
        BaseModule module = ModuleManager.getInstance().getModule("share");
        return module instanceof ShareModule ? (ShareModule) module : null;
    }

    /** True when the intent was a WeChat share reply and the share module took it. */
    public boolean checkWXCallBack(Intent intent) {
        ShareModule share = share();
        return share != null && share.checkWXCallBack(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareModule share = share();
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }
}
