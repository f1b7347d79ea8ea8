/*
 * Exposes the download SDK through two entry interfaces by forwarding each call unchanged to the
 * TMDownloadSDKImpl singleton. The key-less methods rely on the implementation to work out the
 * client key from the host. The Internal variants pass the caller's key straight through. The
 * proxy is itself a lazily created singleton and holds nothing but its reference to the
 * implementation. Call order, such as initializing first, and thread behaviour, such as the
 * synchronized start methods, come entirely from the implementation.
 */
package com.tencent.tmdownloader.sdkdownload;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.module.entry.ISDKDownloadInterface;
import com.tencent.tmassistantbase.module.entry.internal.ISDKDownloadInternalInterface;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;

import java.util.Map;

public class TMSDKDownload
  implements ISDKDownloadInterface, ISDKDownloadInternalInterface
{
  /**
   * Volatile for the double-checked locking in get(), so any thread that sees a non-null proxy
   * also sees mTargetInstance assigned.
   */
  private static volatile TMSDKDownload sProxyInstance;
  private TMDownloadSDKImpl mTargetInstance = null;
  
  private TMSDKDownload()
  {
    // Bound once at construction. Because TMDownloadSDKImpl.get() returns its own singleton, every
    // proxy call reaches the same implementation and the same host context.
    mTargetInstance = TMDownloadSDKImpl.get();
  }
  
  public static TMSDKDownload get()
  {
    if (sProxyInstance == null) {
      synchronized (TMSDKDownload.class)
      {
        // The second check inside the lock stops two threads that both passed the first check from
        // creating two proxies.
        if (sProxyInstance == null) {
          sProxyInstance = new TMSDKDownload();
        }
      }
    }
    return sProxyInstance;
  }
  
  @Override
  public void cancelDownloadTask(String url)
    throws InterruptedException
  {
    // Exceptions, including InterruptedException, reach the caller unchanged; the proxy adds no
    // handling of its own.
    mTargetInstance.cancelDownloadTask(url);
  }
  
  @Override
  public void cancelDownloadTaskInternal(String clientKey, String url)
    throws InterruptedException
  {
    mTargetInstance.cancelDownloadTaskInternal(clientKey, url);
  }
  
  @Override
  public void destroy()
  {
    // Shuts down all download services, not only this host's client, through the implementation.
    mTargetInstance.destroy();
  }
  
  @Override
  public int getDownloadServiceVersion()
  {
    return mTargetInstance.getDownloadServiceVersion();
  }
  
  @Override
  public int getDownloadServiceVersionInternal(String clientKey)
  {
    return mTargetInstance.getDownloadServiceVersionInternal(clientKey);
  }
  
  @Override
  public TMAssistantDownloadTaskInfo getDownloadTaskState(String url)
    throws InterruptedException
  {
    return mTargetInstance.getDownloadTaskState(url);
  }
  
  @Override
  public TMAssistantDownloadTaskInfo getDownloadTaskStateInternal(String clientKey, String url)
    throws InterruptedException
  {
    return mTargetInstance.getDownloadTaskStateInternal(clientKey, url);
  }
  
  @Override
  public void initDownloader(Context context)
  {
    // Sets the implementation's host context; call this before the key-less methods, which derive
    // their client key from it.
    mTargetInstance.initDownloader(context);
  }
  
  @Override
  public void initDownloaderInternal(Context context, String clientKey)
  {
    // The Internal interface name maps onto the two-argument initDownloader overload, which skips
    // the host-key lookup and uses the given key as is.
    mTargetInstance.initDownloader(context, clientKey);
  }
  
  @Override
  public boolean isAllDownloadFinished()
    throws InterruptedException
  {
    return mTargetInstance.isAllDownloadFinished();
  }
  
  @Override
  public boolean isAllDownloadFinishedInternal(String clientKey)
    throws InterruptedException
  {
    return mTargetInstance.isAllDownloadFinishedInternal(clientKey);
  }
  
  @Override
  public void pauseDownloadTask(String url)
    throws InterruptedException
  {
    mTargetInstance.pauseDownloadTask(url);
  }
  
  @Override
  public void pauseDownloadTaskInternal(String clientKey, String url)
    throws InterruptedException
  {
    mTargetInstance.pauseDownloadTaskInternal(clientKey, url);
  }
  
  @Override
  public Cursor queryDownloadInfo()
  {
    // Returns the implementation's cursor directly, so the caller owns it and must close it.
    return mTargetInstance.queryDownloadInfo();
  }
  
  @Override
  public boolean registerDownloadStateListener(IDownloadStateListener listener)
  {
    return mTargetInstance.registerDownloadStateListener(listener);
  }
  
  @Override
  public boolean registerDownloadStateListenerInternal(String clientKey, IDownloadStateListener listener)
  {
    return mTargetInstance.registerDownloadStateListenerInternal(clientKey, listener);
  }
  
  @Override
  public void setDownloadSDKMaxTaskNum(int maxTaskNum)
    throws InterruptedException
  {
    mTargetInstance.setDownloadSDKMaxTaskNum(maxTaskNum);
  }
  
  @Override
  public void setDownloadSDKMaxTaskNumInternal(String clientKey, int maxTaskNum)
    throws InterruptedException
  {
    mTargetInstance.setDownloadSDKMaxTaskNumInternal(clientKey, maxTaskNum);
  }
  
  @Override
  public void setDownloadSDKWifiOnly(boolean wifiOnly)
    throws InterruptedException
  {
    mTargetInstance.setDownloadSDKWifiOnly(wifiOnly);
  }
  
  @Override
  public void setDownloadSDKWifiOnlyInternal(String clientKey, boolean wifiOnly)
    throws InterruptedException
  {
    mTargetInstance.setDownloadSDKWifiOnlyInternal(clientKey, wifiOnly);
  }
  
  @Override
  public int startDownloadTask(String url, int type, String contentType, String fileName, Map headers, Bundle extras)
    throws InterruptedException
  {
    // Not synchronized here; starts are serialized only by the synchronized implementation
    // methods.
    return mTargetInstance.startDownloadTask(url, type, contentType, fileName, headers, extras);
  }
  
  @Override
  public int startDownloadTask(String url, String contentType, Bundle extras)
    throws InterruptedException
  {
    // The shorter overloads go to the matching implementation overloads, which default type to 1
    // and null out the omitted arguments.
    return mTargetInstance.startDownloadTask(url, contentType, extras);
  }
  
  @Override
  public int startDownloadTask(String url, String contentType, String fileName, Bundle extras)
    throws InterruptedException
  {
    return mTargetInstance.startDownloadTask(url, contentType, fileName, extras);
  }
  
  @Override
  public int startDownloadTask(String url, String contentType, Map headers, Bundle extras)
    throws InterruptedException
  {
    return mTargetInstance.startDownloadTask(url, contentType, headers, extras);
  }
  
  @Override
  public int startDownloadTaskInternal(String clientKey, String url, int type, String contentType, String fileName, Map headers, Bundle extras)
    throws InterruptedException
  {
    // The Internal start variants skip the host-key lookup, so a caller can start tasks under any
    // client key.
    return mTargetInstance.startDownloadTaskInternal(clientKey, url, type, contentType, fileName, headers, extras);
  }
  
  @Override
  public int startDownloadTaskInternal(String clientKey, String url, String contentType, Bundle extras)
    throws InterruptedException
  {
    return mTargetInstance.startDownloadTaskInternal(clientKey, url, contentType, extras);
  }
  
  @Override
  public int startDownloadTaskInternal(String clientKey, String url, String contentType, String fileName, Bundle extras)
    throws InterruptedException
  {
    return mTargetInstance.startDownloadTaskInternal(clientKey, url, contentType, fileName, extras);
  }
  
  @Override
  public int startDownloadTaskInternal(String clientKey, String url, String contentType, Map headers, Bundle extras)
    throws InterruptedException
  {
    return mTargetInstance.startDownloadTaskInternal(clientKey, url, contentType, headers, extras);
  }
  
  @Override
  public void unRegisterDownloadStateListenerInternal(String clientKey, IDownloadStateListener listener)
  {
    // The implementation's boolean result is dropped because this interface method returns void;
    // unlike the key-less variant, nothing is caught here.
    mTargetInstance.unRegisterDownloadStateListenerInternal(clientKey, listener);
  }
  
  @Override
  public boolean unRegisterDownloadTaskListener(IDownloadStateListener listener)
  {
    // Forwards to unRegisterDownloadStateListener despite the different name; any failure arrives
    // here as false because the implementation catches every Throwable.
    return mTargetInstance.unRegisterDownloadStateListener(listener);
  }
}
