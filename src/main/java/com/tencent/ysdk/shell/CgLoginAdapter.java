/*
 * Accepts a cloud-game info string only when the CgSdk login call reports that this kind of login
 * is supported.
 */
package com.tencent.ysdk.shell;

import com.tencent.gamematrixsdk.CgSdk;

class CgLoginAdapter implements StringFilter {
    @Override
    public boolean accept(String gameInfo) {
        try {
            boolean isSupportCgLogin = CgSdk.getInstance().loginWith(gameInfo);
            Logger.debug("YSDK_CG_LOGIN", "loginWith finish isSupportCgLogin= " + isSupportCgLogin);
            return isSupportCgLogin;
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            CloudGameLog.reportError("loginWith " + e.getMessage());
            return false;
        }
    }
}
