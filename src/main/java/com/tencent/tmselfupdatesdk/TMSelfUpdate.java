/*
 * Public facade that implements the self-update interface by forwarding every call, unchanged, to
 * the single TMSelfUpdateSDKImpl instance fetched when the facade is built. Callers obtain it
 * through get(), initialize with initSelfUpdate or initSelfUpdateDebug, and then drive update
 * checks, downloads, installs and listener registration. Return values and the
 * NameNotFoundException from initialization come straight from the implementation, with no extra
 * state or checks added here.
 */
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.module.entry.ISelfUpdateInterface;
import com.tencent.tmselfupdatesdk.entry.TMSelfUpdateSDKImpl;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;

import java.util.ArrayList;

public class TMSelfUpdate
  implements ISelfUpdateInterface
{
  /**
   * Volatile so that the instance created under the lock is seen fully constructed by unlocked
   * readers.
   */
  private static volatile TMSelfUpdate sProxyInstance = null;
  /**
   * Captured once in the constructor; because the facade is a singleton, every caller shares this
   * one target.
   */
  private TMSelfUpdateSDKImpl mTargetInstance = null;

  private TMSelfUpdate()
  {
    this.mTargetInstance = TMSelfUpdateSDKImpl.getInstance();
  }

  public static TMSelfUpdate get()
  {
    // Double-checked: the unlocked test avoids locking after the first call, and the locked test
    // stops two threads from both constructing.
    if (sProxyInstance == null)
      synchronized (TMSelfUpdate.class)
      {
        if (sProxyInstance == null)
          sProxyInstance = new TMSelfUpdate();
      }
    return sProxyInstance;
  }

  public void cancelYYBDownload()
  {
    this.mTargetInstance.cancelYYBDownload();
  }

  public void checkAppUpdate(ArrayList list)
  {
    this.mTargetInstance.checkAppUpdate(list);
  }

  public void checkSelfUpdate()
  {
    this.mTargetInstance.checkSelfUpdate();
  }

  public void checkYYBDownloaded()
  {
    this.mTargetInstance.checkYYBDownloaded();
  }

  /**
   * Passes the implementation's int through untouched; its meaning is defined there.
   */
  public int checkYYBInstallState()
  {
    return this.mTargetInstance.checkYYBInstallState();
  }

  public void destroy()
  {
    this.mTargetInstance.destroy();
  }

  public TMAssistantDownloadTaskInfo getAppUpdateState(TMAppUpdateInfo updateInfo)
  {
    return this.mTargetInstance.getAppUpdateState(updateInfo);
  }

  /**
   * Maps to the implementation's init, while the debug variant below maps to initDebug with the
   * same arguments.
   */
  public int initSelfUpdate(Context context, String channelId, ITMSelfUpdateListener selfUpdateListener, YYBDownloadListener yybDownloadListener, Bundle extras)
    throws PackageManager.NameNotFoundException
  {
    return this.mTargetInstance.init(context, channelId, selfUpdateListener, yybDownloadListener, extras);
  }

  public int initSelfUpdateDebug(Context context, String channelId, ITMSelfUpdateListener selfUpdateListener, YYBDownloadListener yybDownloadListener, Bundle extras)
    throws PackageManager.NameNotFoundException
  {
    return this.mTargetInstance.initDebug(context, channelId, selfUpdateListener, yybDownloadListener, extras);
  }

  public void onActivityResume()
  {
    this.mTargetInstance.onActivityResume();
  }

  public void pauseAppUpdate(ArrayList list)
  {
    this.mTargetInstance.pauseAppUpdate(list);
  }

  public void registerAppUpdateListener(ITMAppUpdateListener listener)
  {
    this.mTargetInstance.registerAppUpdateListener(listener);
  }

  public void startAppUpdate(ArrayList list)
  {
    this.mTargetInstance.startAppUpdate(list);
  }

  public void startAppUpdateByPkg(ArrayList list)
  {
    this.mTargetInstance.startAppUpdateByPkg(list);
  }

  public void startPreDownloadYYB(boolean canContinue)
  {
    this.mTargetInstance.startPreDownloadYYB(canContinue);
  }

  /**
   * The returned int is the implementation's result, not interpreted here.
   */
  public int startSelfUpdate(boolean useYYB)
  {
    return this.mTargetInstance.startSelfUpdate(useYYB);
  }

  public void startYYBInstallIfDownloaded()
  {
    this.mTargetInstance.startYYBInstallIfDownloaded();
  }

  public void unRegisterAppUpdateListener(ITMAppUpdateListener listener)
  {
    this.mTargetInstance.unRegisterAppUpdateListener(listener);
  }
}
