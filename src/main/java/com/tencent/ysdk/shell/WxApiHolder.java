/*
 * Lazily makes one shared WeChat API object from the core's app context and WeChat app id, and
 * registers it under that id before the first caller gets it.
 */
package com.tencent.ysdk.shell;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 微信OpenSDK实例，登录、分享和微信回调共用
 */
public class WxApiHolder {
    private static volatile WxApiHolder instance;
    private IWXAPI wxApi;

    public static WxApiHolder getInstance() {
        // Double-checked locking. The volatile field keeps other threads from seeing a holder that
        // is only half built.
        if (instance == null) {
            synchronized (WxApiHolder.class) {
                if (instance == null) {
                    instance = new WxApiHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create and register a single API object.
     */
    public synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            YSDKCore core = YSDKCore.getInstance();
            wxApi = WXAPIFactory.createWXAPI(core.getAppContext(), core.getWxAppId(), true);
            wxApi.registerApp(core.getWxAppId());
        }
        return wxApi;
    }
}
