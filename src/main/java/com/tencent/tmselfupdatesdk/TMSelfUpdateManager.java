/*
 * Singleton manager that remembers the arguments of its last init or initDebug call and forwards
 * all work to the TMAssistantSDK singleton. The stored context, channel id, listeners, extras and
 * debug flag let reInit repeat the same initialization without the caller supplying them again.
 * For that reason init or initDebug must run before reInit. Every other method is a direct
 * pass-through.
 */
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TMSelfUpdateManager
{
  private static final String TAG = "TMSelfUpdateManager";
  private static volatile TMSelfUpdateManager sInstance = null;
  private Context mContext;
  private Bundle mExtras;
  private ITMSelfUpdateListener mTMSelfUpdateListener;
  private YYBDownloadListener mYybDownloadListener;
  private String mYybchannelId;
  /**
   * Chooses which initialization reInit replays; it is set by whichever of init or initDebug ran
   * last.
   */
  private boolean isDebugMode = false;

  private TMSelfUpdateManager()
  {
  }

  public static TMSelfUpdateManager getInstance()
  {
    if (sInstance == null)
      synchronized (TMSelfUpdateManager.class)
      {
        if (sInstance == null)
          sInstance = new TMSelfUpdateManager();
      }
    return sInstance;
  }

  public void cancelYYBDownload()
  {
    TMAssistantSDK.get().cancelYYBDownload();
  }

  public void checkSelfUpdate()
  {
    TMAssistantSDK.get().checkSelfUpdate();
  }

  public void checkYYBDownloaded()
  {
    TMAssistantSDK.get().checkYYBDownloaded();
  }

  public int checkYYBInstallState()
  {
    return TMAssistantSDK.get().checkYYBInstallState();
  }

  public void destroy()
  {
    TMAssistantSDK.get().destroy();
  }

  public int init(Context context, String yybChannelId, ITMSelfUpdateListener selfUpdateListener, YYBDownloadListener yybDownloadListener, Bundle extras)
    throws PackageManager.NameNotFoundException
  {
    this.isDebugMode = false;
    // Stores the application context so the saved reference is not tied to an activity; the SDK
    // call below needs the application context too.
    this.mContext = context.getApplicationContext();
    this.mYybchannelId = yybChannelId;
    this.mTMSelfUpdateListener = selfUpdateListener;
    this.mYybDownloadListener = yybDownloadListener;
    this.mExtras = extras;
    // The state is saved before the SDK call, so even if that call throws NameNotFoundException,
    // reInit retries with these arguments.
    return TMAssistantSDK.get().initSelfUpdate(this.mContext, yybChannelId, selfUpdateListener, yybDownloadListener, extras);
  }

  public int initDebug(Context context, String yybChannelId, ITMSelfUpdateListener selfUpdateListener, YYBDownloadListener yybDownloadListener, Bundle extras)
    throws PackageManager.NameNotFoundException
  {
    this.isDebugMode = true;
    this.mContext = context.getApplicationContext();
    this.mYybchannelId = yybChannelId;
    this.mTMSelfUpdateListener = selfUpdateListener;
    this.mYybDownloadListener = yybDownloadListener;
    this.mExtras = extras;
    return TMAssistantSDK.get().initSelfUpdateDebug(this.mContext, yybChannelId, selfUpdateListener, yybDownloadListener, extras);
  }

  public void onActivityResume()
  {
    TMAssistantSDK.get().onActivityResume();
  }

  /**
   * Replays the last initialization with the saved arguments and drops its int result. If nothing
   * was saved yet, the null context makes the replay throw; every Throwable is caught and printed,
   * so reInit never throws.
   */
  public void reInit()
  {
    try
    {
      // The replay re-saves the same values and hands the SDK the stored application context.
      if (this.isDebugMode)
        initDebug(this.mContext, this.mYybchannelId, this.mTMSelfUpdateListener, this.mYybDownloadListener, this.mExtras);
      else
        init(this.mContext, this.mYybchannelId, this.mTMSelfUpdateListener, this.mYybDownloadListener, this.mExtras);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  public void startPreDownloadYYB(boolean canContinue)
  {
    TMAssistantSDK.get().startPreDownloadYYB(canContinue);
  }

  public int startSelfUpdate(boolean useYYB)
  {
    return TMAssistantSDK.get().startSelfUpdate(useYYB);
  }

  public void startYYBInstallIfDownloaded()
  {
    TMAssistantSDK.get().startYYBInstallIfDownloaded();
  }

  public void switchLog(boolean enable)
  {
    TMAssistantSDK.get().switchLog(enable);
  }
}
