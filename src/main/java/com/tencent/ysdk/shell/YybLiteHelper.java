package com.tencent.ysdk.shell;

/** The version of the app store's lite edition; "" when it is not on the device (this app knows of none). */
public class YybLiteHelper {
    public static String getVersion() {
        return "";
    }
}
