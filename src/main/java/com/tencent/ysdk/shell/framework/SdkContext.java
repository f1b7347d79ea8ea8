package com.tencent.ysdk.shell.framework;

/** The SDK's core under the name some files use: getInstance() is {@link YSDKCore#getInstance()}. */
public class SdkContext {
    public static YSDKCore getInstance() {
        return YSDKCore.getInstance();
    }
}
