/*
 * Holds one lazily created QQ Connect Tencent instance for the process. It is built from
 * YSDKCore's QQ app id and app context, with the FileProvider authority set to the package name
 * plus ".fileprovider".
 */
package com.tencent.ysdk.shell;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * QQ互联实例，登录与分享共用
 */
public class QqSdkHolder {
    private static volatile QqSdkHolder instance;
    private Tencent tencent;

    public static QqSdkHolder getInstance() {
        if (instance == null) {
            synchronized (QqSdkHolder.class) {
                if (instance == null) {
                    instance = new QqSdkHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized Tencent getTencent() {
        if (tencent == null) {
            YSDKCore core = YSDKCore.getInstance();
            tencent = Tencent.createInstance(core.getQqAppId(), core.getAppContext(), core.getPackageName() + ".fileprovider");
        }
        return tencent;
    }
}
