/*
 * One client of the download service, under its client key: binds TMAssistantDownloadService,
 * registers its callback there and passes the service's state and progress reports on to its
 * IDownloadStateListeners (onDownloadSDKServiceInvalid when the service goes away). Calls made
 * off the main thread wait for the binding a short while; on the main thread they do not wait.
 */
package com.tencent.tmdownloader.sdkdownload.downloadclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.tmassistantbase.aidl.ITMAssistantDownloadSDKServiceCallback;
import com.tencent.tmassistantbase.aidl.ITMAssistantDownloadSDKServiceInterface;
import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.TMAssistantDownloadService;
import com.tencent.tmdownloader.sdkdownload.downloadservice.taskmanager.ServiceDownloadTaskManager;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls go through getService, which binds the service again if needed. The service arrives later
 * in onServiceConnected, and unInitTMAssistantDownloadSDK unregisters the callback and unbinds.
 */
public class TMAssistantDownloadClient {
    private static final String TAG = "TMAssistantDownloadClient";
    /**
     * This is the longest time a call made off the main thread blocks waiting for the binding;
     * after that the call goes on with a null service.
     */
    private static final long BIND_WAIT_MS = 5000;
    private final Context mContext;
    private final String mClientKey;
    /**
     * A copy-on-write list lets callbacks on binder threads walk the listeners while listeners are
     * added or removed, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<IDownloadStateListener> mListeners = new CopyOnWriteArrayList<IDownloadStateListener>();
    /**
     * mLock guards mService and mBinding, and it is the monitor that getService waits on and
     * onServiceConnected notifies.
     */
    private final Object mLock = new Object();
    private volatile ITMAssistantDownloadSDKServiceInterface mService;
    /**
     * This is true from a successful bindService until onServiceConnected runs; it stops a second
     * bind and tells getService that waiting makes sense.
     */
    private boolean mBinding = false;

    /**
     * The clientKey argument is not checked, so every listener of this client receives each report
     * the service sends to this callback.
     */
    private final ITMAssistantDownloadSDKServiceCallback.Stub mCallback = new ITMAssistantDownloadSDKServiceCallback.Stub() {
        @Override
        public void OnDownloadSDKServiceTaskStateChanged(String clientKey, String url, int state, int errorCode, String msg) {
            for (IDownloadStateListener listener : mListeners) {
                listener.onDownloadStateChanged(url, state, errorCode, msg);
            }
        }

        @Override
        public void OnDownloadSDKServiceTaskProgressChanged(String clientKey, String url, long receiveDataLen, long totalDataLen) {
            for (IDownloadStateListener listener : mListeners) {
                listener.onDownloadProgressChanged(url, receiveDataLen, totalDataLen);
            }
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface returns null for a null binder; mService is then still set to null and
            // the waiters are woken.
            ITMAssistantDownloadSDKServiceInterface service = ITMAssistantDownloadSDKServiceInterface.Stub.asInterface(binder);
            try {
                if (service != null) {
                    // The callback is registered before mService is published, so a caller woken
                    // by notifyAll already gets reports. A RemoteException here is only logged,
                    // and the service is still used.
                    service.registerDownloadTaskCallback(mClientKey, mCallback);
                }
            } catch (RemoteException e) {
                TMLog.e(TAG, "registerDownloadTaskCallback", e);
            }
            synchronized (mLock) {
                mService = service;
                mBinding = false;
                // This wakes every caller blocked in getService, not just one.
                mLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mLock) {
                // Both mService and mBinding are now clear, so the next call passes through
                // initTMAssistantDownloadSDK and binds again.
                mService = null;
            }
            // Listeners are told outside the lock, so a listener that calls back into this client
            // does not hold mLock.
            for (IDownloadStateListener listener : mListeners) {
                listener.onDownloadSDKServiceInvalid();
            }
        }
    };

    public TMAssistantDownloadClient(Context context, String clientKey) {
        // The application context is kept so that the binding does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mClientKey = clientKey;
    }

    public void initTMAssistantDownloadSDK() {
        synchronized (mLock) {
            // While the service is bound or a bind is pending, repeated calls do nothing.
            if (mService != null || mBinding) {
                return;
            }
            // bindService returns false when the service cannot be bound; mBinding then stays
            // false, getService does not wait, and the next call tries again.
            mBinding = mContext.bindService(new Intent(mContext, TMAssistantDownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
            TMLog.i(TAG, "bind download service: " + mBinding);
        }
    }

    public void unInitTMAssistantDownloadSDK() {
        synchronized (mLock) {
            ITMAssistantDownloadSDKServiceInterface service = mService;
            if (service != null) {
                try {
                    // The callback is unregistered before unbinding, so the service stops
                    // reporting to this client first.
                    service.unregisterDownloadTaskCallback(mClientKey, mCallback);
                } catch (RemoteException e) {
                    TMLog.e(TAG, "unregisterDownloadTaskCallback", e);
                }
            }
            // This unbinds only when a bind was made, because unbindService on a connection that
            // is not bound throws IllegalArgumentException.
            if (service != null || mBinding) {
                mContext.unbindService(mConnection);
            }
            // Clearing both fields lets a later call bind anew.
            mService = null;
            mBinding = false;
        }
    }

    /**
     * On a worker thread, the first call starts the bind and then waits up to BIND_WAIT_MS for
     * onServiceConnected. On the main thread it returns null at once, because the connection
     * callback is delivered on that same thread and waiting there would block it.
     */
    private ITMAssistantDownloadSDKServiceInterface getService() throws InterruptedException {
        initTMAssistantDownloadSDK();
        synchronized (mLock) {
            if (mService == null && mBinding && Looper.myLooper() != Looper.getMainLooper()) {
                // This is one timed wait, not a loop, so the call returns whatever mService holds
                // afterwards, possibly null. An interrupt propagates to the caller as
                // InterruptedException.
                mLock.wait(BIND_WAIT_MS);
            }
            return mService;
        }
    }

    /** Where downloads are saved: the app's external cache dir, or its cache dir. */
    public String getSaveDir() {
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache dir is used instead.
        File dir = mContext.getExternalCacheDir();
        return (dir != null ? dir : mContext.getCacheDir()).getAbsolutePath();
    }

    /**
     * Every failure gives 0: no service, a remote error, or an interrupt.
     */
    public int getServiceVersion() {
        try {
            ITMAssistantDownloadSDKServiceInterface service = getService();
            return service == null ? 0 : service.getServiceVersion();
        } catch (RemoteException e) {
            return 0;
        } catch (InterruptedException e) {
            return 0;
        }
    }

    public int startDownloadTask(String url, int type, String contentType, String fileName, Map headers, Bundle extras) throws InterruptedException {
        ITMAssistantDownloadSDKServiceInterface service = getService();
        if (service == null) {
            // Without a service the error code is returned without contacting the service.
            return TMAssistantDownloadErrorCode.DownloadSDK_START_FAILED_SERVICE_INVALID;
        }
        // The extras are copied so that adding the content type never changes the caller's Bundle;
        // null extras give an empty Bundle.
        Bundle option = extras == null ? new Bundle() : new Bundle(extras);
        option.putString(ServiceDownloadTaskManager.OPTION_CONTENT_TYPE, contentType);
        try {
            // The save directory is worked out in this client's process and sent with each task.
            return service.startDownloadTask(mClientKey, url, type, fileName, getSaveDir(), headers, option);
        } catch (RemoteException e) {
            return TMAssistantDownloadErrorCode.DownloadSDK_START_FAILED_SERVICE_INVALID;
        }
    }

    public void pauseDownloadTask(String url) throws InterruptedException {
        ITMAssistantDownloadSDKServiceInterface service = getService();
        try {
            // Without a service, pause does nothing and reports no error.
            if (service != null) {
                service.pauseDownloadTask(mClientKey, url);
            }
        } catch (RemoteException e) {
            TMLog.e(TAG, "pauseDownloadTask", e);
        }
    }

    public void cancelDownloadTask(String url) throws InterruptedException {
        ITMAssistantDownloadSDKServiceInterface service = getService();
        try {
            // Cancel, like pause, does nothing silently when no service is available.
            if (service != null) {
                service.cancelDownloadTask(mClientKey, url);
            }
        } catch (RemoteException e) {
            TMLog.e(TAG, "cancelDownloadTask", e);
        }
    }

    public TMAssistantDownloadTaskInfo getDownloadTaskState(String url) throws InterruptedException {
        ITMAssistantDownloadSDKServiceInterface service = getService();
        try {
            // Null covers both the case of no service and the case of a failed remote call.
            return service == null ? null : service.getDownloadTaskInfo(mClientKey, url);
        } catch (RemoteException e) {
            return null;
        }
    }

    public boolean isAllDownloadFinished() throws InterruptedException {
        ITMAssistantDownloadSDKServiceInterface service = getService();
        try {
            // True also means "could not ask": for example, a main-thread call made before the
            // bind completes returns true.
            return service == null || service.isAllDownloadFinished();
        } catch (RemoteException e) {
            return true;
        }
    }

    public void setDownloadSDKMaxTaskNum(int maxTaskNum) throws InterruptedException {
        ITMAssistantDownloadSDKServiceInterface service = getService();
        try {
            if (service != null) {
                // No client key is passed, so this limit applies to the whole service and not just
                // to this client.
                service.setServiceSetingMaxTaskNum(maxTaskNum);
            }
        } catch (RemoteException e) {
            TMLog.e(TAG, "setServiceSetingMaxTaskNum", e);
        }
    }

    public void setDownloadSDKWifiOnly(boolean wifiOnly) throws InterruptedException {
        ITMAssistantDownloadSDKServiceInterface service = getService();
        try {
            if (service != null) {
                // The wifi-only flag set here is the one NetworkMonitorReceiver reads through
                // DownloadSetting when the network changes.
                service.setServiceSetingIsDownloadWifiOnly(wifiOnly);
            }
        } catch (RemoteException e) {
            TMLog.e(TAG, "setServiceSetingIsDownloadWifiOnly", e);
        }
    }

    public boolean registerDownloadStateListener(IDownloadStateListener listener) {
        // A null listener gives false; a listener already present gives true and is not added
        // twice; otherwise it is added and the result is true.
        return listener != null && (mListeners.contains(listener) || mListeners.add(listener));
    }

    public boolean unRegisterDownloadStateListener(IDownloadStateListener listener) {
        // This returns false when the listener was not registered.
        return mListeners.remove(listener);
    }
}
