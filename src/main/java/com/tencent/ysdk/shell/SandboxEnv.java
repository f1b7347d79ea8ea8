/*
 * Forwards YSDKCore's isTestEnv on every call, so it reflects the current setting.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 是否运行在沙箱（测试）环境：调试域名切到测试环境时为真。
 */
public class SandboxEnv {
    public static boolean isSandbox() {
        return YSDKCore.getInstance().isTestEnv();
    }
}
