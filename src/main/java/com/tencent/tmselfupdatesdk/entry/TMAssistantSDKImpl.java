/*
 * Exposes self-update, SDK-download and YYB-download features through one lazily created
 * singleton. Self-update calls go straight to TMSelfUpdate. Download and YYB calls look up their
 * module on every call with jOOR: it loads the class by name and calls its static get(). A missing
 * module surfaces as ReflectException; the method then logs an error and returns a fixed fallback,
 * so an app built without that module keeps running. Each init method first runs initGlobal, which
 * stores the application context here and in GlobalUtil and starts BeaconReportManager, before
 * handing off to its module.
 */
package com.tencent.tmselfupdatesdk.entry;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.GlobalManager;
import com.tencent.tmassistantbase.module.entry.ISDKCommonInterface;
import com.tencent.tmassistantbase.module.entry.ISDKDownloadInterface;
import com.tencent.tmassistantbase.module.entry.IYYBDownloadInterface;
import com.tencent.tmassistantbase.st.beacon.BeaconReportManager;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.yybdownload.ITMAssistantCallBackListener;
import com.tencent.tmdownloader.yybdownload.TMAssistantCallYYBParamStruct;
import com.tencent.tmdownloader.yybdownload.TMAssistantCallYYBTaskInfo;
import com.tencent.tmselfupdatesdk.IDownloadStateListener;
import com.tencent.tmselfupdatesdk.ITMAppUpdateListener;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMAssistantSDK;
import com.tencent.tmselfupdatesdk.TMSelfUpdate;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;
import org.joor.Reflect;
import org.joor.ReflectException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Most methods take no lock and keep no state beyond mContext, which is written by every init
 * call.
 */
public class TMAssistantSDKImpl extends TMAssistantSDK {
   private static final String TAG = "TMAssistantSDK_Impl";
   /**
    * volatile is required by the double-checked locking in get(): without it, another thread could
    * see a non-null reference to an object that is not yet fully constructed.
    */
   private static volatile TMAssistantSDKImpl sInstance;
   /**
    * Holds the application context, not the context passed by the caller; it is null until one of
    * the init methods runs.
    */
   private Context mContext;

   /**
    * Private so that get() is the only way to obtain an instance.
    */
   private TMAssistantSDKImpl() {
   }

   /**
    * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
    * second check inside the lock stops two threads that both saw null from each creating an
    * instance.
    */
   public static TMAssistantSDKImpl get() {
      if(sInstance == null) {
         synchronized(TMAssistantSDKImpl.class) {
            if(sInstance == null) {
               sInstance = new TMAssistantSDKImpl();
            }
         }
      }

      return sInstance;
   }

   /**
    * Parses the fixed string, so the normal result is 2023. The catch returns 1000 if parsing
    * throws.
    */
   public static int getSDKBuildNo() {
      int buildNo;
      try {
         // Any Throwable from parsing is caught below rather than propagated, so callers always
         // get a number.
         buildNo = Integer.parseInt("2023");
      } catch(Throwable e) {
         e.printStackTrace();
         buildNo = 1000;
      }

      return buildNo;
   }

   public static String getSDKName() {
      return "selfUpdate";
   }

   public static int getSDKVersionCode() {
      return 3081;
   }

   public static String getSDKVersionName() {
      return "3.0.10";
   }

   /**
    * Shared setup for every init method. Calling it again replaces the stored context with the
    * latest caller's application context.
    */
   private void initGlobal(Context context) {
      // Taking the application context means the singleton does not hold on to an Activity that
      // passed itself in.
      this.mContext = context.getApplicationContext();
      GlobalUtil.getInstance().setContext(this.mContext);
      // Beacon reporting is initialised on every init call; whether repeat calls are harmless
      // depends on BeaconReportManager.
      BeaconReportManager.getInstance().init();
   }

   /**
    * If the SDK-download module is absent, the cancel is silently skipped after the error log; the
    * caller gets no exception and no result telling it the URL was not cancelled.
    */
   public void cancelDownloadTask(String url) throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         // jOOR's get() returns the untyped result of TMSDKDownload.get(), and assigning it casts
         // it to ISDKDownloadInterface. A ClassCastException here would not be caught, because
         // only ReflectException is handled.
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            downloadInterface.cancelDownloadTask(url);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return;
      }

   }

   /**
    * Self-update calls such as this one go directly to TMSelfUpdate with no reflection or
    * fallback, because that class is compiled into this package.
    */
   public void cancelYYBDownload() {
      TMSelfUpdate.get().cancelYYBDownload();
   }

   public void checkAppUpdate(ArrayList pkgNames) {
      TMSelfUpdate.get().checkAppUpdate(pkgNames);
   }

   public void checkSelfUpdate() {
      TMSelfUpdate.get().checkSelfUpdate();
   }

   public void checkYYBDownloaded() {
      TMSelfUpdate.get().checkYYBDownloaded();
   }

   public int checkYYBInstallState() {
      return TMSelfUpdate.get().checkYYBInstallState();
   }

   /**
    * Tears down both the self-update module and, if present, the SDK-download module, in that
    * order.
    */
   public void destroy() {
      // This lookup is outside the try block, so a ReflectException from it reaches the caller and
      // the download module below is not destroyed.
      ISDKCommonInterface commonInterface = Reflect.on("com.tencent.tmselfupdatesdk.TMSelfUpdate").call("get").get();
      if(commonInterface != null) {
         commonInterface.destroy();
      }

      // The download module is optional, so its lookup is guarded and a missing class only logs an
      // error.
      try {
         commonInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(commonInterface != null) {
            commonInterface.destroy();
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
      }

   }

   public TMAssistantDownloadTaskInfo getAppUpdateState(TMAppUpdateInfo appInfo) {
      return TMSelfUpdate.get().getAppUpdateState(appInfo);
   }

   /**
    * Returns 0 both when the module is missing and when its get() returns null; callers cannot
    * tell these cases from a real version of 0.
    */
   public int getDownloadServiceVersion() {
      try {
         ISDKDownloadInterface downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            return downloadInterface.getDownloadServiceVersion();
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return 0;
      }

      return 0;
   }

   /**
    * Returns null when the module is missing or its instance is null; callers must null-check
    * before reading the task state.
    */
   public TMAssistantDownloadTaskInfo getDownloadTaskState(String url) throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            return downloadInterface.getDownloadTaskState(url);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return null;
      }

      return null;
   }

   /**
    * Queries the YYB-download module using the parameter struct. A missing module gives null, the
    * same result as an unknown task.
    */
   public TMAssistantCallYYBTaskInfo getYYBDownloadTaskState(TMAssistantCallYYBParamStruct callYYBParam) {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            return yybInterface.getYYBDownloadTaskState(callYYBParam);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
         return null;
      }

      return null;
   }

   /**
    * Same lookup as the struct overload, keyed only by URL.
    */
   public TMAssistantCallYYBTaskInfo getYYBDownloadTaskState(String url) {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            return yybInterface.getYYBDownloadTaskState(url);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
         return null;
      }

      return null;
   }

   /**
    * Runs initGlobal first so the shared context and reporting are ready before the downloader
    * starts. The downloader itself receives the caller's original context, not mContext.
    */
   public void initDownloader(Context context) {
      this.initGlobal(context);

      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            downloadInterface.initDownloader(context);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return;
      }

   }

   /**
    * Unlike initDownloader, this passes the stored application context to TMSelfUpdate. It returns
    * that call's int result and lets NameNotFoundException propagate.
    */
   public int initSelfUpdate(Context context, String channelId, ITMSelfUpdateListener selfUpdateListener, YYBDownloadListener yybDownloadListener, Bundle bundle) throws PackageManager.NameNotFoundException {
      this.initGlobal(context);
      return TMSelfUpdate.get().initSelfUpdate(this.mContext, channelId, selfUpdateListener, yybDownloadListener, bundle);
   }

   /**
    * Identical flow to initSelfUpdate, except that it goes to TMSelfUpdate's debug entry point.
    */
   public int initSelfUpdateDebug(Context context, String channelId, ITMSelfUpdateListener selfUpdateListener, YYBDownloadListener yybDownloadListener, Bundle bundle) throws PackageManager.NameNotFoundException {
      this.initGlobal(context);
      return TMSelfUpdate.get().initSelfUpdateDebug(this.mContext, channelId, selfUpdateListener, yybDownloadListener, bundle);
   }

   /**
    * Returns 0 if the YYB module is missing or its instance is null, so a 0 result does not by
    * itself show that the YYB module reported a value.
    */
   public int initTMAssistantCallYYBApi(Context context) {
      this.initGlobal(context);

      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            return yybInterface.initTMAssistantCallYYBApi(context);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
         return 0;
      }

      return 0;
   }

   /**
    * Reports true when the download module is absent: with no module, there are taken to be no
    * unfinished downloads.
    */
   public boolean isAllDownloadFinished() throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            return downloadInterface.isAllDownloadFinished();
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return true;
      }

      return true;
   }

   /**
    * Reports false when the YYB module is absent, so callers fall back as if YYB lacked the
    * capability.
    */
   public boolean isYYBSupportFileDownload() {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            return yybInterface.isYYBSupportFileDownload();
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
         return false;
      }

      return false;
   }

   /**
    * Same fallback as isYYBSupportFileDownload: a missing module reads as no support.
    */
   public boolean isYYBSupportInstallStateCallback() {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            return yybInterface.isYYBSupportInstallStateCallback();
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
         return false;
      }

      return false;
   }

   public void onActivityResume() {
      TMSelfUpdate.get().onActivityResume();
   }

   public void pauseAppUpdate(ArrayList appUpdateInfoList) {
      TMSelfUpdate.get().pauseAppUpdate(appUpdateInfoList);
   }

   /**
    * Like cancelDownloadTask, a missing module turns this into a logged no-op.
    */
   public void pauseDownloadTask(String url) throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            downloadInterface.pauseDownloadTask(url);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return;
      }

   }

   /**
    * Unlike the SDK-download methods, this does not declare InterruptedException, and a missing
    * YYB module only logs an error.
    */
   public void pauseFileDownload(String url) {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            yybInterface.pauseFileDownload(url);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
      }
   }

   public void registerAppUpdateListener(ITMAppUpdateListener listener) {
      TMSelfUpdate.get().registerAppUpdateListener(listener);
   }

   /**
    * Returns true when the YYB module is absent, so a true result does not prove that a listener
    * was actually registered.
    */
   public boolean registerCallYYBListener(ITMAssistantCallBackListener listener) {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            return yybInterface.registerCallYYBListener(listener);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
         return true;
      }

      return true;
   }

   /**
    * Also returns true when the module is absent; the listener is then held nowhere and will
    * receive no callbacks.
    */
   public boolean registerDownloadStateListener(IDownloadStateListener listener) {
      try {
         ISDKDownloadInterface downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            return downloadInterface.registerDownloadStateListener(listener);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return true;
      }

      return true;
   }

   /**
    * The value is passed through unchanged; any range check on maxTaskNum is left to the download
    * module. Without the module, the setting is dropped.
    */
   public void setDownloadSDKMaxTaskNum(int maxTaskNum) throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            downloadInterface.setDownloadSDKMaxTaskNum(maxTaskNum);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return;
      }

   }

   /**
    * The setting is dropped after the error log if the download module is missing.
    */
   public void setDownloadSDKWifiOnly(boolean wifiOnly) throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            downloadInterface.setDownloadSDKWifiOnly(wifiOnly);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return;
      }

   }

   public void startAppUpdate(ArrayList appUpdateInfoList) {
      TMSelfUpdate.get().startAppUpdate(appUpdateInfoList);
   }

   public void startAppUpdateByPkg(ArrayList pkgNames) {
      TMSelfUpdate.get().startAppUpdateByPkg(pkgNames);
   }

   /**
    * extraParams is passed to the YYB module as given, including null.
    */
   public void startDownloadFileByYYB(String fileUrl, Map extraParams) {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            yybInterface.startDownloadFileByYYB(fileUrl, extraParams);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
      }
   }

   /**
    * The four startDownloadTask overloads share one pattern: they forward to the matching
    * ISDKDownloadInterface overload and return 0 when the module is missing or null.
    */
   public int startDownloadTask(String url, int type, String contentType, String fileName, Map headers, Bundle extras) throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         return downloadInterface != null?downloadInterface.startDownloadTask(url, type, contentType, fileName, headers, extras):0;
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return 0;
      }
   }

   /**
    * Overload taking only URL, content type and extras; the file name and headers are left to the
    * download module's own defaults.
    */
   public int startDownloadTask(String url, String contentType, Bundle extras) throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         return downloadInterface != null?downloadInterface.startDownloadTask(url, contentType, extras):0;
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return 0;
      }
   }

   /**
    * Overload that adds a file name but no headers.
    */
   public int startDownloadTask(String url, String contentType, String fileName, Bundle extras) throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         return downloadInterface != null?downloadInterface.startDownloadTask(url, contentType, fileName, extras):0;
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return 0;
      }
   }

   /**
    * Overload that adds request headers but no file name.
    */
   public int startDownloadTask(String url, String contentType, Map headers, Bundle extras) throws InterruptedException {
      ISDKDownloadInterface downloadInterface;
      try {
         downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         return downloadInterface != null?downloadInterface.startDownloadTask(url, contentType, headers, extras):0;
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return 0;
      }
   }

   public void startPreDownloadYYB(boolean canContinue) {
      TMSelfUpdate.get().startPreDownloadYYB(canContinue);
   }

   public int startSelfUpdate(boolean useYYB) {
      return TMSelfUpdate.get().startSelfUpdate(useYYB);
   }

   /**
    * Opens the app detail view through the YYB module. A missing module gives no exception, so the
    * caller sees nothing happen.
    */
   public void startToAppDetail(Context context, TMAssistantCallYYBParamStruct callYYBParam, boolean startApp, boolean startDownload, int yybChannelId) {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            yybInterface.startToAppDetail(context, callYYBParam, startApp, startDownload, yybChannelId);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
      }
   }

   /**
    * Delegates to the YYB module, passing the caller's context rather than mContext.
    */
   public void startToWebView(Context context, String url) {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            yybInterface.startToWebView(context, url);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
      }
   }

   /**
    * Same parameters and fallback as startToAppDetail, but aimed at the YYB download task list.
    */
   public void startToYYBDownloadTaskList(Context context, TMAssistantCallYYBParamStruct callYYBParam, boolean startApp, boolean startDownload, int yybChannelId) {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            yybInterface.startToYYBDownloadTaskList(context, callYYBParam, startApp, startDownload, yybChannelId);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
      }
   }

   public void startYYBInstallIfDownloaded() {
      TMSelfUpdate.get().startYYBInstallIfDownloaded();
   }

   /**
    * Writes the environment value into GlobalManager, which shares it process-wide, so the switch
    * affects every module that reads the server type from there.
    */
   public void switchEnvironment(int environment) {
      GlobalManager.self().setServerTypeDebugMode(environment);
   }

   /**
    * The message is logged before the switch, so turning logging off still records the call, while
    * turning it on may not record it.
    */
   public void switchLog(boolean enable) {
      TMLog.i(TAG, "switchLog enable=" + enable);
      GlobalManager.self().switchLog(enable);
   }

   public void unRegisterAppUpdateListener(ITMAppUpdateListener listener) {
      TMSelfUpdate.get().unRegisterAppUpdateListener(listener);
   }

   /**
    * Returns true when the module is absent, matching registerDownloadStateListener, so callers
    * cannot tell a missing module from a successful unregister.
    */
   public boolean unRegisterDownloadTaskListener(IDownloadStateListener listener) {
      try {
         ISDKDownloadInterface downloadInterface = Reflect.on("com.tencent.tmdownloader.sdkdownload.TMSDKDownload").call("get").get();
         if(downloadInterface != null) {
            return downloadInterface.unRegisterDownloadTaskListener(listener);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用SDK下载模块未加载，请使用包含此模块的SDK！");
         return true;
      }

      return true;
   }

   /**
    * YYB counterpart of the download-listener unregister, with the same true fallback when the YYB
    * module is missing.
    */
   public boolean unregisterCallYYBListener(ITMAssistantCallBackListener listener) {
      try {
         IYYBDownloadInterface yybInterface = Reflect.on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
         if(yybInterface != null) {
            return yybInterface.unregisterCallYYBListener(listener);
         }
      } catch (ReflectException e) {
         Log.e("TMAssistantSDK", "使用应用宝下载模块未加载，请使用包含此模块的SDK！");
         return true;
      }

      return true;
   }
}
