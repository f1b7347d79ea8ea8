/*
 * Routes download requests from a host app to a per-key download client obtained from
 * TMAssistantDownloadManager. Each public operation works out a client key from the host package
 * and forwards to its Internal twin. The twin looks up the client for that key, calls it, and
 * returns a fixed fallback when the lookup gives null. The only shared mutable state is the host
 * application Context set by initDownloader. The key-less methods read it through
 * getHostClientKey, so initDownloader must run before them.
 */
package com.tencent.tmdownloader.sdkdownload;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.hackinstall.InstallUtils;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.XLog;
import com.tencent.tmdownloader.sdkdownload.downloadclient.TMAssistantDownloadClient;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;

import java.util.Map;

public class TMDownloadSDKImpl
{
  private static final String QQLIVE_PKG = "com.tencent.qqlive";
  private static final String TAG = "TMDownloadSDKImpl";
  /**
   * Volatile so that the double-checked locking in get() publishes a fully constructed instance to
   * other threads.
   */
  private static volatile TMDownloadSDKImpl sInstance;
  /**
   * Replaced on every initDownloader call and shared by all callers of the singleton;
   * getHostClientKey and every manager lookup read it.
   */
  private Context mHostContext;
  
  private TMDownloadSDKImpl() {}
  
  public static TMDownloadSDKImpl get()
  {
    // The first check skips the lock once the instance exists; the second check inside the lock
    // stops two racing threads from each creating one.
    if (sInstance == null) {
      synchronized (TMDownloadSDKImpl.class)
      {
        if (sInstance == null) {
          sInstance = new TMDownloadSDKImpl();
        }
      }
    }
    return sInstance;
  }
  
  // The QQLive host uses the fixed key "client"; other hosts use their package name.
  private String getHostClientKey()
  {
    // Example: a host with package com.example.app gets the key com.example.app, so all key-less
    // methods of that host reach the same client.
    String packageName = mHostContext.getPackageName();
    if (QQLIVE_PKG.equals(packageName)) {
      return "client";
    }
    return packageName;
  }
  
  // Looking up the client creates it if it does not exist yet.
  private void initDownloadClient(String clientKey)
  {
    // A null or empty key is only logged, so initialization still returns normally; later Internal
    // calls pass such a key to the manager without this check.
    if (TextUtils.isEmpty(clientKey))
    {
      XLog.e(TAG, "initDownloadClient return. client key is empty.");
      return;
    }
    TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
  }
  
  public void cancelDownloadTask(String url)
    throws InterruptedException
  {
    cancelDownloadTaskInternal(getHostClientKey(), url);
  }
  
  public void cancelDownloadTaskInternal(String clientKey, String url)
    throws InterruptedException
  {
    // A null client turns the cancel into a silent no-op, and the declared InterruptedException is
    // left for the caller to handle.
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    if (downloadSDKClient != null) {
      downloadSDKClient.cancelDownloadTask(url);
    }
  }
  
  public void destroy()
  {
    // Uses the context held by GlobalUtil rather than mHostContext, and closes services for all
    // clients, not just the host key.
    TMAssistantDownloadManager.closeAllService(GlobalUtil.getInstance().getContext());
  }
  
  public int getDownloadServiceVersion()
  {
    return getDownloadServiceVersionInternal(getHostClientKey());
  }
  
  public int getDownloadServiceVersionInternal(String clientKey)
  {
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    if (downloadSDKClient != null) {
      return downloadSDKClient.getServiceVersion();
    }
    // 0 is the fallback when the lookup gives no client for the key.
    return 0;
  }
  
  public TMAssistantDownloadTaskInfo getDownloadTaskState(String url)
    throws InterruptedException
  {
    return getDownloadTaskStateInternal(getHostClientKey(), url);
  }
  
  public TMAssistantDownloadTaskInfo getDownloadTaskStateInternal(String clientKey, String url)
    throws InterruptedException
  {
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    if (downloadSDKClient != null) {
      return downloadSDKClient.getDownloadTaskState(url);
    }
    // Callers get null both when no client exists and whenever the client itself reports no state.
    return null;
  }
  
  public void initDownloader(Context context)
  {
    // mHostContext has to be set before getHostClientKey runs, because that method reads its
    // package name; the two-argument overload then sets and logs the same application context
    // again.
    mHostContext = context.getApplicationContext();
    XLog.i(TAG, "TMDownloadSDKImpl initDownloader.. host pkg:" + mHostContext.getPackageName());
    initDownloader(context, getHostClientKey());
  }
  
  public void initDownloader(Context context, String clientKey)
  {
    // The application context is stored rather than the given one, so a passed Activity or Service
    // is not kept alive by this singleton.
    mHostContext = context.getApplicationContext();
    XLog.i(TAG, "TMDownloadSDKImpl initDownloader.. host pkg:" + mHostContext.getPackageName());
    initDownloadClient(clientKey);
  }
  
  public boolean isAllDownloadFinished()
    throws InterruptedException
  {
    return isAllDownloadFinishedInternal(getHostClientKey());
  }
  
  public boolean isAllDownloadFinishedInternal(String clientKey)
    throws InterruptedException
  {
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    if (downloadSDKClient != null) {
      return downloadSDKClient.isAllDownloadFinished();
    }
    // With no client the answer is true: nothing is tracked for the key, so nothing is treated as
    // pending.
    return true;
  }
  
  public void pauseDownloadTask(String url)
    throws InterruptedException
  {
    pauseDownloadTaskInternal(getHostClientKey(), url);
  }
  
  public void pauseDownloadTaskInternal(String clientKey, String url)
    throws InterruptedException
  {
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    if (downloadSDKClient != null) {
      downloadSDKClient.pauseDownloadTask(url);
    }
  }
  
  public Cursor queryDownloadInfo()
  {
    // Ignores both the client key and mHostContext and returns whatever cursor InstallUtils
    // produces.
    return InstallUtils.queryDownloadInfoReal();
  }
  
  public boolean registerDownloadStateListener(IDownloadStateListener listener)
  {
    return registerDownloadStateListenerInternal(getHostClientKey(), listener);
  }
  
  public boolean registerDownloadStateListenerInternal(String clientKey, IDownloadStateListener listener)
  {
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    if (downloadSDKClient != null) {
      return downloadSDKClient.registerDownloadStateListener(listener);
    }
    // false here means no client was found; it also mirrors a client that refused the listener.
    return false;
  }
  
  public void setDownloadSDKMaxTaskNum(int maxTaskNum)
    throws InterruptedException
  {
    setDownloadSDKMaxTaskNumInternal(getHostClientKey(), maxTaskNum);
  }
  
  public void setDownloadSDKMaxTaskNumInternal(String clientKey, int maxTaskNum)
    throws InterruptedException
  {
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    // The limit is forwarded unchecked, so zero or negative values go straight to the client.
    if (downloadSDKClient != null) {
      downloadSDKClient.setDownloadSDKMaxTaskNum(maxTaskNum);
    }
  }
  
  public void setDownloadSDKWifiOnly(boolean wifiOnly)
    throws InterruptedException
  {
    setDownloadSDKWifiOnlyInternal(getHostClientKey(), wifiOnly);
  }
  
  public void setDownloadSDKWifiOnlyInternal(String clientKey, boolean wifiOnly)
    throws InterruptedException
  {
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    if (downloadSDKClient != null) {
      downloadSDKClient.setDownloadSDKWifiOnly(wifiOnly);
    }
  }
  
  /**
   * The start methods are synchronized on this singleton, so concurrent starts run one at a time,
   * while cancel, pause and query calls are not serialized against them.
   */
  public synchronized int startDownloadTask(String url, int type, String contentType, String fileName, Map headers, Bundle extras)
    throws InterruptedException
  {
    return startDownloadTaskInternal(getHostClientKey(), url, type, contentType, fileName, headers, extras);
  }
  
  public synchronized int startDownloadTask(String url, String contentType, Bundle extras)
    throws InterruptedException
  {
    // The short overloads fix type at 1 and pass null for the omitted file name or headers; each
    // of them ends in the seven-argument internal method.
    return startDownloadTask(url, 1, contentType, null, null, extras);
  }
  
  public synchronized int startDownloadTask(String url, String contentType, String fileName, Bundle extras)
    throws InterruptedException
  {
    return startDownloadTask(url, 1, contentType, fileName, null, extras);
  }
  
  public synchronized int startDownloadTask(String url, String contentType, Map headers, Bundle extras)
    throws InterruptedException
  {
    return startDownloadTask(url, 1, contentType, null, headers, extras);
  }
  
  public synchronized int startDownloadTaskInternal(String clientKey, String url, int type, String contentType, String fileName, Map headers, Bundle extras)
    throws InterruptedException
  {
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    // The manager's download receiver is registered on every start, even when the lookup gave no
    // client, before the task is handed off.
    TMAssistantDownloadManager.getInstance(mHostContext).registerReceiverDownload();
    if (downloadSDKClient != null) {
      return downloadSDKClient.startDownloadTask(url, type, contentType, fileName, headers, extras);
    }
    // -1 tells the caller that no client exists for the key and no task was started.
    return -1;
  }
  
  public synchronized int startDownloadTaskInternal(String clientKey, String url, String contentType, Bundle extras)
    throws InterruptedException
  {
    return startDownloadTaskInternal(clientKey, url, 1, contentType, null, null, extras);
  }
  
  public synchronized int startDownloadTaskInternal(String clientKey, String url, String contentType, String fileName, Bundle extras)
    throws InterruptedException
  {
    return startDownloadTaskInternal(clientKey, url, 1, contentType, fileName, null, extras);
  }
  
  public synchronized int startDownloadTaskInternal(String clientKey, String url, String contentType, Map headers, Bundle extras)
    throws InterruptedException
  {
    return startDownloadTaskInternal(clientKey, url, 1, contentType, null, headers, extras);
  }
  
  public boolean unRegisterDownloadStateListener(IDownloadStateListener listener)
  {
    try
    {
      // Unlike the other key-less methods, this one catches any Throwable and prints it, including
      // one from getHostClientKey before initDownloader has run, and then reports false.
      return unRegisterDownloadStateListenerInternal(getHostClientKey(), listener);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  public boolean unRegisterDownloadStateListenerInternal(String clientKey, IDownloadStateListener listener)
  {
    TMAssistantDownloadClient downloadSDKClient = TMAssistantDownloadManager.getInstance(mHostContext).getDownloadSDKClient(clientKey);
    if (downloadSDKClient != null) {
      return downloadSDKClient.unRegisterDownloadStateListener(listener);
    }
    return false;
  }
}
