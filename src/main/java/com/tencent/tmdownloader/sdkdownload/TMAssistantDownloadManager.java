/*
 * The host's download clients, one per client key, created and bound on first use; closeAllService
 * unbinds them all.
 */
package com.tencent.tmdownloader.sdkdownload;

import android.content.Context;

import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.sdkdownload.downloadclient.TMAssistantDownloadClient;
import com.tencent.tmdownloader.sdkdownload.logreport.AppInstallReportReceiver;

import java.util.HashMap;

public class TMAssistantDownloadManager {
    private static final String TAG = "TMAssistantDownloadManager";
    private static TMAssistantDownloadManager sInstance;
    private final Context mContext;
    private final HashMap<String, TMAssistantDownloadClient> mClients = new HashMap<String, TMAssistantDownloadClient>();

    private TMAssistantDownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One manager per application context (a new one once the app is made anew). */
    public static synchronized TMAssistantDownloadManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new TMAssistantDownloadManager(context);
        }
        return sInstance;
    }

    public synchronized TMAssistantDownloadClient getDownloadSDKClient(String clientKey) {
        TMAssistantDownloadClient client = mClients.get(clientKey);
        if (client == null) {
            client = new TMAssistantDownloadClient(mContext, clientKey);
            client.initTMAssistantDownloadSDK();
            mClients.put(clientKey, client);
        }
        return client;
    }

    /** Notes, for the log report, the apps installed once this host has started downloads. */
    public void registerReceiverDownload() {
        AppInstallReportReceiver.getInstance().registerReceiver();
    }

    public static synchronized void closeAllService(Context context) {
        if (sInstance == null) {
            return;
        }
        for (TMAssistantDownloadClient client : sInstance.mClients.values()) {
            client.unInitTMAssistantDownloadSDK();
        }
        sInstance.mClients.clear();
        TMLog.i(TAG, "closeAllService");
    }
}
