/*
 * Runs an Android bound service that exposes a download engine to client processes through an AIDL
 * stub and sends task events back to them. Clients register a callback together with a client key.
 * The key is kept beside the RemoteCallbackList, so each state or progress event goes only to
 * callbacks of the matching client. onCreate builds the task manager from the waiting and
 * downloading tasks stored in the database and makes this service its listener, which is how the
 * OnDownload methods get called. onDestroy tears this down and clears the manager, after which the
 * stub calls that check for a null manager return their fallback results.
 */
package com.tencent.tmdownloader;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.tmassistantbase.aidl.ITMAssistantDownloadSDKServiceCallback;
import com.tencent.tmassistantbase.aidl.ITMAssistantDownloadSDKServiceInterface;
import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.engine.GetConfigEngine;
import com.tencent.tmassistantbase.network.NetworkMonitorReceiver;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.sdkdownload.downloadclient.TMAssistantDownloadErrorCode;
import com.tencent.tmdownloader.sdkdownload.downloadservice.ApkDownloadManager;
import com.tencent.tmdownloader.sdkdownload.downloadservice.DownloadSetting;
import com.tencent.tmdownloader.sdkdownload.downloadservice.taskmanager.IServiceDownloadTaskManagerListener;
import com.tencent.tmdownloader.sdkdownload.downloadservice.taskmanager.ServiceDownloadTaskManager;
import com.tencent.tmdownloader.sdkdownload.logreport.AppInstallReportReceiver;
import com.tencent.tmdownloader.sdkdownload.logreport.LogReportManager;
import com.tencent.tmdownloader.sdkdownload.storage.DBManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TMAssistantDownloadService extends Service implements IServiceDownloadTaskManagerListener {

    protected final static String TAG = "TMSelfUpdate_TMAssistantDownloadService";

    /**
     * A single stub instance is handed to every binding client, so all clients share one service
     * state.
     */
    protected final TMAssistantDownloadSDKServiceImpl downloadSDKServiceImpl = new TMAssistantDownloadSDKServiceImpl();

    /**
     * Holds client callbacks. RemoteCallbackList drops entries whose remote process dies and lets
     * a broadcast iterate a snapshot of the list.
     */
    protected final RemoteCallbackList mCallbacks = new RemoteCallbackList();

    /**
     * Maps each callback to its client key, which the broadcasts read to filter events. It is a
     * concurrent map because binder threads write it while events may be broadcast.
     */
    protected final Map mCallbackHashMap = new ConcurrentHashMap();

    ServiceDownloadTaskManager mServiceDownloadTaskManager = null;

    /**
     * Guards one-time registrations that startDownloadTask performs lazily. onDestroy resets this
     * flag and registerReportReceiver, so both registrations run again after the service is
     * recreated.
     */
    protected boolean registerApkDownloadManagerListener = false;

    protected boolean registerReportReceiver = false;

    protected class TMAssistantDownloadSDKServiceImpl extends ITMAssistantDownloadSDKServiceInterface.Stub {
        @Override
        public int getServiceVersion() throws RemoteException {
            // Reports a fixed protocol version of 1 to clients.
            TMLog.i(TAG, "returnValue: " + 1);
            return 1;
        }

        @Override
        public void registerDownloadTaskCallback(String clientKey,
                ITMAssistantDownloadSDKServiceCallback callback) throws RemoteException {
            TMLog.i(TAG, "enter");

            TMLog.i(TAG, "clientKey:" + clientKey);

            // A call with a null key or a null callback is ignored without error. Registering the
            // same callback again overwrites its key in the map.
            if (clientKey != null && callback != null) {
                mCallbacks.register(callback);
                TMLog.i(TAG, "register callback");

                synchronized (this) {
                    mCallbackHashMap.put(callback, clientKey);
                }
            }

            TMLog.i(TAG, "exit");
            return;
        }

        @Override
        public void unregisterDownloadTaskCallback(String clientKey,
                ITMAssistantDownloadSDKServiceCallback callback) throws RemoteException {
            TMLog.i(TAG, "enter");

            TMLog.i(TAG, "clientKey:" + clientKey);

            if (clientKey != null && callback != null) {
                mCallbacks.unregister(callback);
                TMLog.i(TAG, "unregister callback");

                synchronized (this) {
                    mCallbackHashMap.remove(callback);
                }
            }

            TMLog.i(TAG, "exit");
            return;
        }

        @Override
        public int startDownloadTask(String clientKey, String url, int priority, String fileName,
                String savePath, Map extras, Bundle option) throws RemoteException {

            // The download-manager listener and the install-report receiver are registered on the
            // first start request rather than in onCreate.
            if (registerApkDownloadManagerListener == false) {
                mServiceDownloadTaskManager.registerApkDownloadManagerListener();
                registerApkDownloadManagerListener = true;
            }

            if (registerReportReceiver == false) {
                AppInstallReportReceiver.getInstance().registerReceiver();
                registerReportReceiver = true;
            }

            TMLog.i(TAG, "enter");

            TMLog.i(TAG, "clientkey:" + clientKey + ",url:" + url + ",manager:"
                    + mServiceDownloadTaskManager + ",fileName:" + fileName);

            // This default is returned when the task manager is null, as it is after onDestroy.
            int returnValue = TMAssistantDownloadErrorCode.DownloadSDK_START_FAILED_PARAMETERS_INVALID;

            if (mServiceDownloadTaskManager != null) {
                // The client key and url pair is saved to the database before the download starts.
                // The manager's result code is passed back to the client unchanged.
                DBManager.getInstance().saveClientInfo(clientKey, url);
                returnValue = mServiceDownloadTaskManager.startDownload(clientKey, url, priority,
                        fileName, savePath, extras, option);
                TMLog.i(TAG, "returnValue: " + returnValue);
                TMLog.i(TAG, "exit");
                return returnValue;
            }

            TMLog.i(TAG,
                    "returnValue: TMAssistantDownloadErrorCode.DownloadSDK_START_FAILED_PARAMETERS_INVALID");
            TMLog.i(TAG, "exit");

            return returnValue;
        }

        @Override
        public void cancelDownloadTask(String clientKey, String url) throws RemoteException {
            TMLog.i(TAG, "enter");

            TMLog.i(TAG, "clientkey:" + clientKey + ",url:" + url);

            if (mServiceDownloadTaskManager != null) {
                mServiceDownloadTaskManager.cancelDownload(clientKey, url);
                TMLog.i(TAG, "cancelDownload");
            }

            TMLog.i(TAG, "exit");
            return;
        }

        @Override
        public void pauseDownloadTask(String clientKey, String url) throws RemoteException {
            TMLog.i(TAG, "enter");
            TMLog.i(TAG, "clientkey:" + clientKey + ",url:" + url);

            // Unlike cancel, pause catches any exception, so a failure is logged here instead of
            // being reported back to the client.
            try {
                if (mServiceDownloadTaskManager != null) {
                    mServiceDownloadTaskManager.pauseDownload(clientKey, url);
                    TMLog.i(TAG, "pauseDownload");
                }
            } catch (Exception e) {
                TMLog.e(TAG, "exception: ", e);
                e.printStackTrace();
            }
            TMLog.i(TAG, "exit");
            return;
        }

        @Override
        public TMAssistantDownloadTaskInfo getDownloadTaskInfo(String clientKey, String url)
                throws RemoteException {
            TMLog.i(TAG, "enter");

            if (mServiceDownloadTaskManager != null) {
                TMAssistantDownloadTaskInfo returnValue = mServiceDownloadTaskManager
                        .getDownloadTaskInfo(clientKey, url);
                TMLog.i(TAG, "returnValue: " + returnValue);
                TMLog.i(TAG, "exit");
                return returnValue;
            }

            TMLog.i(TAG, "mServiceDownloadTaskManager == null");
            TMLog.i(TAG, "returnValue: null");
            TMLog.i(TAG, "exit");

            // Null tells the client that no task info is available because the manager is gone.
            return null;
        }

        @Override
        public void setServiceSetingIsDownloadWifiOnly(boolean isDownloadWifiOnly)
                throws RemoteException {
            TMLog.i(TAG, "enter");
            TMLog.i(TAG, "isDownloadWifiOnly: " + isDownloadWifiOnly);
            // Settings go to a process-wide singleton, so one client's change applies to the tasks
            // of every client.
            DownloadSetting.getInstance().setIsDownloadWifiOnly(isDownloadWifiOnly);

            TMLog.i(TAG, "exit");
            return;
        }

        @Override
        public void setServiceSetingMaxTaskNum(int maxTaskNum) throws RemoteException {
            TMLog.i(TAG, "enter");
            TMLog.i(TAG, "maxTaskNum: " + maxTaskNum);
            DownloadSetting.getInstance().setMaxTaskNum(maxTaskNum);

            TMLog.i(TAG, "exit");
            return;
        }

        @Override
        public void setServiceSetingIsTaskAutoResume(boolean isTaskAutoResume)
                throws RemoteException {
            TMLog.i(TAG, "enter");
            TMLog.i(TAG, "isTaskAutoResume: " + isTaskAutoResume);
            DownloadSetting.getInstance().setIsTaskAutoResume(isTaskAutoResume);

            TMLog.i(TAG, "exit");
            return;
        }

        @Override
        public boolean isAllDownloadFinished() throws RemoteException {
            TMLog.i(TAG, "enter");
            // Asks the download manager singleton directly, so this call does not depend on the
            // task manager being present.
            boolean returnValue = ApkDownloadManager.getInstance().isAllDownloadFinished();
            TMLog.i(TAG, "returnValue: " + returnValue);
            TMLog.i(TAG, "exit");
            return returnValue;
        }
    }

    @Override
    public void OnDownloadStateChanged(String clientKey, String url, int downloadState,
            int errorCode, String message) {
        // Locking mCallbacks keeps the state and progress broadcasts from overlapping, since a
        // RemoteCallbackList allows only one broadcast at a time. Every beginBroadcast must be
        // paired with finishBroadcast.
        synchronized (mCallbacks) {
            try {
                int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    try {
                        ITMAssistantDownloadSDKServiceCallback callback = (ITMAssistantDownloadSDKServiceCallback) mCallbacks
                                .getBroadcastItem(i);
                        String curClientKey = (String) mCallbackHashMap.get(callback);

                        // For example, an event for key A reaches only callbacks registered with
                        // A, and a callback with no map entry receives nothing.
                        if (curClientKey != null && curClientKey.equals(clientKey)) {
                            callback.OnDownloadSDKServiceTaskStateChanged(clientKey, url,
                                    downloadState, errorCode, message);
                        }
                    } catch (Exception e) {
                        // Catching per callback keeps one failing client from stopping delivery to
                        // the rest.
                        Log.e(TAG, "exception: ", e);
                    }
                }
                mCallbacks.finishBroadcast();
            } catch (Throwable e) {
                TMLog.e(TAG, "exception: ", e);
            }
        }

        TMLog.i(TAG, "exit");
    }

    @Override
    public void OnDownloadProgressChanged(String clientKey, String url, long receiveDataLen,
            long totalDataLen) {
        // Uses the same filtered broadcast as state changes, carrying the received and total byte
        // counts.
        synchronized (mCallbacks) {
            try {
                int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    try {
                        ITMAssistantDownloadSDKServiceCallback callback = (ITMAssistantDownloadSDKServiceCallback) mCallbacks
                                .getBroadcastItem(i);
                        String curClientKey = (String) mCallbackHashMap.get(callback);

                        if (curClientKey != null && curClientKey.equals(clientKey)) {
                            callback.OnDownloadSDKServiceTaskProgressChanged(clientKey, url,
                                    receiveDataLen, totalDataLen);
                        }
                    } catch (Exception e) {
                        TMLog.e(TAG, "exception: ", e);
                    }
                }
                mCallbacks.finishBroadcast();
            } catch (Throwable e) {
                Log.e(TAG, "exception: ", e);
            }
        }

        TMLog.i(TAG, "exit");
    }

    @Override
    public IBinder onBind(Intent intent) {
        TMLog.i(TAG, "enter");

        TMLog.i(TAG, "intent:" + intent);

        // Every bind gets the same stub, whatever the intent contains.
        final IBinder returnValue = downloadSDKServiceImpl;

        TMLog.i(TAG, "returnValue: " + returnValue);
        TMLog.i(TAG, "exit");

        return returnValue;
    }

    @Override
    public void onCreate() {
        TMLog.i(TAG, "enter");

        super.onCreate();

        // ***** 初始化 *****
        GlobalUtil.getInstance().setContext(this);

        NetworkMonitorReceiver.getInstance().registerReceiver();

        // Tasks left waiting or downloading in the database seed the new task manager, so they are
        // known again after the service is recreated.
        ArrayList waitingAndDownloadingTaskInfoList = DBManager.getInstance()
                .queryWaitingAndDownloadingTaskList();

        mServiceDownloadTaskManager = new ServiceDownloadTaskManager(
                waitingAndDownloadingTaskInfoList);

        // Registering this service as the listener routes the manager's state and progress events
        // into the two broadcast methods.
        mServiceDownloadTaskManager.setListener(this);

        ApkDownloadManager.getInstance().init();

        // *****启动时拉取配置参数 *****
        GetConfigEngine.getInstance().sendRequest();

        // Log reporting runs on its own thread after a 10-second delay. An interrupt only cuts the
        // wait short, and the report still runs.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    TMLog.w(TAG, "exception:", e);
                    e.printStackTrace();
                }
                LogReportManager.getInstance().reportLog();
            }
        }).start();

        TMLog.i(TAG, "exit");

        return;
    }

    @Override
    public void onDestroy() {
        TMLog.i(TAG, "enter");

        super.onDestroy();

        ApkDownloadManager.getInstance().uninit();

        LogReportManager.getInstance().cancelReport();

        LogReportManager.getInstance().destroy();

        // Both listener links are removed before the manager reference is dropped.
        mServiceDownloadTaskManager.unRegisterApkDownloadManagerListener();

        mServiceDownloadTaskManager.setListener(null);

        mServiceDownloadTaskManager = null;

        // Resetting the flag lets the next startDownloadTask register the listener again.
        registerApkDownloadManagerListener = false;

        NetworkMonitorReceiver.getInstance().unregisterReceiver();

        AppInstallReportReceiver.getInstance().unregisterReceiver();

        GlobalUtil.getInstance().destroy();

        registerReportReceiver = false;

        // Blocks the calling thread for 300 ms before onDestroy returns.
        SystemClock.sleep(300);

        TMLog.i(TAG, "exit");

        return;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TMLog.i(TAG, "enter");

        TMLog.i(TAG, "intent:" + intent);

        // Returns the default onUnbind result, so onRebind is not requested.
        final boolean returnValue = super.onUnbind(intent);

        TMLog.i(TAG, "returnValue: " + returnValue);
        TMLog.i(TAG, "exit");

        return returnValue;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed unless new start intents are pending.
        return START_NOT_STICKY;
    }
}
