/*
 * Supplies the Midas platform id by reading the pf of LoginManager's current login state, so its
 * value changes with each stored login.
 */
package com.tencent.ysdk.shell;

/**
 * 支付（米大师）使用的平台信息
 */
public class MidasConfig {
    /**
     * 米大师平台号即当前登录态的 pf
     */
    public static String getPlatformId() {
        return LoginManager.getInstance().getLoginRet().pf;
    }
}
