/*
 * Completion callback for identifier initialization: it logs the result code, fetches a token for
 * the key when SdkEnv is enabled, and calls params.onInitComplete whatever the result code.
 */
package com.android.ydk.qone.aj;

import com.android.ydk.qone.log.QmLog;
import com.android.ydk.qone.w.SdkEnv;
import com.android.ydk.qone.device.IdCallback;

/**
 * SDK 初始化完成回调监听器
 */
public class SdkInitListener implements IdCallback {
    public final InitParams params;

    public SdkInitListener(InitParams params) {
        this.params = params;
    }

    @Override
    public void onResult(int resultCode) {
        QmLog.info("SDK_INIT", "OD initialization finished (appKey: " + "%s" + ")，result:" + "%s", params.appKey, resultCode);
        if (SdkEnv.isEnabled()) {
            TokenManager tokenManager = TokenManager.getInstance(params.appKey);
            // The return value is dropped; the call fills the manager's in-memory cached token.
            tokenManager.getToken();
        }
        params.onInitComplete();
    }
}
