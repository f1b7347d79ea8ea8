/*
 * Interface of TMAssistantDownloadService: task start, pause, cancel and query per client key,
 * callback registration and the service settings. The service runs in the app's own process, so
 * its binder is always the local Stub.
 */
package com.tencent.tmassistantbase.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface ITMAssistantDownloadSDKServiceInterface extends IInterface {
    int getServiceVersion() throws RemoteException;

    /**
     * Callbacks are registered per clientKey, and the callback methods carry the same clientKey as
     * their first argument.
     */
    void registerDownloadTaskCallback(String clientKey, ITMAssistantDownloadSDKServiceCallback callback) throws RemoteException;

    void unregisterDownloadTaskCallback(String clientKey, ITMAssistantDownloadSDKServiceCallback callback) throws RemoteException;

    /**
     * A task is identified by clientKey together with url. Cancel, pause and getDownloadTaskInfo
     * take the same pair.
     */
    int startDownloadTask(String clientKey, String url, int priority, String fileName, String savePath, Map extras, Bundle option) throws RemoteException;

    void cancelDownloadTask(String clientKey, String url) throws RemoteException;

    void pauseDownloadTask(String clientKey, String url) throws RemoteException;

    TMAssistantDownloadTaskInfo getDownloadTaskInfo(String clientKey, String url) throws RemoteException;

    /**
     * These three settings apply to the service as a whole, not to a single clientKey.
     */
    void setServiceSetingIsDownloadWifiOnly(boolean isDownloadWifiOnly) throws RemoteException;

    void setServiceSetingMaxTaskNum(int maxTaskNum) throws RemoteException;

    void setServiceSetingIsTaskAutoResume(boolean isTaskAutoResume) throws RemoteException;

    boolean isAllDownloadFinished() throws RemoteException;

    /**
     * Stub does not override onTransact and has no Proxy, so calls reach an implementation only
     * through the Java object itself.
     */
    abstract class Stub extends Binder implements ITMAssistantDownloadSDKServiceInterface {
        private static final String DESCRIPTOR = "com.tencent.tmassistantbase.aidl.ITMAssistantDownloadSDKServiceInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub registered under DESCRIPTOR by attachInterface in its constructor. A
         * null obj gives null, and so does a binder from another process, whose
         * queryLocalInterface returns null.
         */
        public static ITMAssistantDownloadSDKServiceInterface asInterface(IBinder obj) {
            return obj == null ? null : (ITMAssistantDownloadSDKServiceInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
