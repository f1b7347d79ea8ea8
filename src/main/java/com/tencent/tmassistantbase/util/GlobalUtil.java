/*
 * Holds the SDK's application context and answers device questions: YYB's version and the model.
 */
package com.tencent.tmassistantbase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class GlobalUtil {
    public static final String QQDOWNLOADER_PACKAGE_NAME = "com.tencent.android.qqdownloader";
    private static GlobalUtil sInstance;
    private Context mContext;

    public static synchronized GlobalUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalUtil();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void destroy() {
        mContext = null;
    }

    /** YYB's versionCode; 0 when it is not installed or there is no context. */
    public int getQQDownloaderVersionCode() {
        if (mContext == null) {
            return 0;
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(QQDOWNLOADER_PACKAGE_NAME, 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }
}
