/*
 * Download module calls that name the client key explicitly.
 */
package com.tencent.tmassistantbase.module.entry.internal;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;

import java.util.Map;

/**
 * Every method but queryDownloadInfo mirrors an ISDKDownloadInterface call with the client key
 * added as the first argument, so one implementation can serve several keys;
 * TMAssistantDownloadManager keeps one TMAssistantDownloadClient per key.
 */
public interface ISDKDownloadInternalInterface {
    /**
     * The key given here names the client that the calls below address by the same key.
     */
    void initDownloaderInternal(Context context, String clientKey);

    /**
     * The InterruptedException is carried over unchanged from the public counterpart.
     */
    void cancelDownloadTaskInternal(String clientKey, String url) throws InterruptedException;

    int getDownloadServiceVersionInternal(String clientKey);

    TMAssistantDownloadTaskInfo getDownloadTaskStateInternal(String clientKey, String url) throws InterruptedException;

    boolean isAllDownloadFinishedInternal(String clientKey) throws InterruptedException;

    void pauseDownloadTaskInternal(String clientKey, String url) throws InterruptedException;

    /**
     * This is the only call that takes no client key, so it is not limited to one client's tasks;
     * the caller closes the returned Cursor.
     */
    Cursor queryDownloadInfo();

    boolean registerDownloadStateListenerInternal(String clientKey, IDownloadStateListener listener);

    void setDownloadSDKMaxTaskNumInternal(String clientKey, int maxTaskNum) throws InterruptedException;

    void setDownloadSDKWifiOnlyInternal(String clientKey, boolean wifiOnly) throws InterruptedException;

    /**
     * This is the fullest start overload; the three below drop type, fileName or headers and keep
     * the key first.
     */
    int startDownloadTaskInternal(String clientKey, String url, int type, String contentType, String fileName, Map headers, Bundle extras) throws InterruptedException;

    int startDownloadTaskInternal(String clientKey, String url, String contentType, Bundle extras) throws InterruptedException;

    int startDownloadTaskInternal(String clientKey, String url, String contentType, String fileName, Bundle extras) throws InterruptedException;

    int startDownloadTaskInternal(String clientKey, String url, String contentType, Map headers, Bundle extras) throws InterruptedException;

    /**
     * Unlike the public unRegister call, this one returns nothing, so the caller cannot tell
     * whether the listener was registered.
     */
    void unRegisterDownloadStateListenerInternal(String clientKey, IDownloadStateListener listener);
}
