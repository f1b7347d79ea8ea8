/*
 * Abstract entry point that combines the download, self-update and YYB download interfaces with
 * app update methods, served as one lazily created instance per process. get() hands out the
 * TMAssistantSDKImpl singleton, so callers such as TMSelfUpdateManager reach that subclass without
 * naming it.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.module.entry.ISDKDownloadInterface;
import com.tencent.tmassistantbase.module.entry.ISelfUpdateInterface;
import com.tencent.tmassistantbase.module.entry.IYYBDownloadInterface;
import com.tencent.tmselfupdatesdk.entry.TMAssistantSDKImpl;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;

import java.util.ArrayList;

public abstract class TMAssistantSDK
  implements ISDKDownloadInterface, ISelfUpdateInterface, IYYBDownloadInterface
{
  /**
   * Volatile so that an instance published inside the lock is fully visible to threads reading it
   * without locking.
   */
  private static volatile TMAssistantSDK sInstance = null;

  protected TMAssistantSDK()
  {
  }

  public static TMAssistantSDK get()
  {
    // Checked once without the lock and again inside it, so concurrent first calls still create a
    // single instance.
    if (sInstance == null)
      synchronized (TMAssistantSDK.class)
      {
        if (sInstance == null)
          sInstance = TMAssistantSDKImpl.get();
      }
    return sInstance;
  }

  public abstract void checkAppUpdate(ArrayList list);

  /**
   * Does nothing by default, so only subclasses with resources to release need to override it.
   */
  public void destroy()
  {
  }

  public abstract TMAssistantDownloadTaskInfo getAppUpdateState(TMAppUpdateInfo updateInfo);

  public abstract void pauseAppUpdate(ArrayList list);

  public abstract void registerAppUpdateListener(ITMAppUpdateListener listener);

  public abstract void startAppUpdate(ArrayList list);

  public abstract void startAppUpdateByPkg(ArrayList list);

  public abstract void switchEnvironment(int environment);

  public abstract void switchLog(boolean enable);

  public abstract void unRegisterAppUpdateListener(ITMAppUpdateListener listener);
}
