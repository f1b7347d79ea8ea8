/*
 * Callback the download service calls for a client's task state and progress changes. The service
 * runs in the app's own process, so its binder is always the local Stub.
 */
package com.tencent.tmassistantbase.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITMAssistantDownloadSDKServiceCallback extends IInterface {
    void OnDownloadSDKServiceTaskStateChanged(String clientKey, String url, int state, int errorCode, String msg) throws RemoteException;

    void OnDownloadSDKServiceTaskProgressChanged(String clientKey, String url, long receiveDataLen, long totalDataLen) throws RemoteException;

    abstract class Stub extends Binder implements ITMAssistantDownloadSDKServiceCallback {
        private static final String DESCRIPTOR = "com.tencent.tmassistantbase.aidl.ITMAssistantDownloadSDKServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITMAssistantDownloadSDKServiceCallback asInterface(IBinder obj) {
            return obj == null ? null : (ITMAssistantDownloadSDKServiceCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
