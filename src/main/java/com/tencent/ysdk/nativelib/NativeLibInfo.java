package com.tencent.ysdk.nativelib;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.File;

/** The native libraries the app ships (names in its native library folder), for the start-up log. */
public class NativeLibInfo {
    public static String getSoInfo() {
        Context ctx = YSDKCore.getInstance().getAppContext();
        if (ctx == null || ctx.getApplicationInfo().nativeLibraryDir == null) {
            return "";
        }
        String[] names = new File(ctx.getApplicationInfo().nativeLibraryDir).list();
        return names == null ? "" : String.join(",", names);
    }
}
