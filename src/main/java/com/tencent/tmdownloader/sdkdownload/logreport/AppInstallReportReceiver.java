/*
 * Notes each app the system installs or replaces while the download service runs, for the log
 * report.
 */
package com.tencent.tmdownloader.sdkdownload.logreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.tmassistantbase.util.GlobalUtil;

public class AppInstallReportReceiver extends BroadcastReceiver {
    private static AppInstallReportReceiver sInstance;
    /**
     * Keeps registration to once, and avoids unregistering a receiver that was never registered,
     * which Android rejects.
     */
    private boolean mRegistered = false;

    public static synchronized AppInstallReportReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new AppInstallReportReceiver();
        }
        return sInstance;
    }

    public synchronized void registerReceiver() {
        Context context = GlobalUtil.getInstance().getContext();
        // Without an application context, nothing is registered and a later call can try again.
        if (mRegistered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" URI, so the filter must name that scheme to match
        // them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
        mRegistered = true;
    }

    public synchronized void unregisterReceiver() {
        Context context = GlobalUtil.getInstance().getContext();
        if (!mRegistered || context == null) {
            return;
        }
        context.unregisterReceiver(this);
        mRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            // The scheme-specific part of the "package:" URI is the installed package name;
            // installs are logged with code 0.
            LogReportManager.getInstance().addLog("install", intent.getData().getSchemeSpecificPart(), 0);
        }
    }
}
