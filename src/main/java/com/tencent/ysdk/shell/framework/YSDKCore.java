/*
 * Sits between a host app's activities and the SDK's modules. Setup goes in this order: initPlugin
 * or setApplication stores the Application; onCreate records the activity and reads the config
 * once; initYsdk sets the sdkInited flag; startYsdk then runs the full module setup once, through
 * initSdk and initInner. After sdkInited is set, the host's lifecycle, intent and activity-result
 * calls are passed on to the login, share, tracker and browser managers. The single instance also
 * serves the app ids, channel, version, debug URL and contexts that other code reads. Most
 * lifecycle methods do nothing until initYsdk has run.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.common.AssistActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.nativelib.NativeLibInfo;
import com.tencent.ysdk.framework.YSDKFrameworkInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.ActivityTracker;
import com.tencent.ysdk.shell.AdManager;
import com.tencent.ysdk.shell.ScreenOrientation;
import com.tencent.ysdk.shell.DelayReportQueue;
import com.tencent.ysdk.shell.CloudSettings;
import com.tencent.ysdk.shell.ConfigReader;
import com.tencent.ysdk.shell.GameTimeTask;
import com.tencent.ysdk.shell.CoreConfigManager;
import com.tencent.ysdk.shell.DeviceInfo;
import com.tencent.ysdk.shell.DurationTracker;
import com.tencent.ysdk.shell.FileUtil;
import com.tencent.ysdk.shell.FloatWindowManager;
import com.tencent.ysdk.shell.GameReporter;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.LoginNotifyListener;
import com.tencent.ysdk.shell.StandardLoginUi;
import com.tencent.ysdk.shell.ModuleHelper;
import com.tencent.ysdk.shell.ModuleManager;
import com.tencent.ysdk.shell.NetworkChangeReceiver;
import com.tencent.ysdk.shell.PackageInfoUtil;
import com.tencent.ysdk.shell.QrCodeRequest;
import com.tencent.ysdk.shell.QrCodeResponse;
import com.tencent.ysdk.shell.RequestDispatcher;
import com.tencent.ysdk.shell.ResponseCallback;
import com.tencent.ysdk.shell.ServerConfigManager;
import com.tencent.ysdk.shell.ShareManager;
import com.tencent.ysdk.shell.SpStore;
import com.tencent.ysdk.shell.StatManager;
import com.tencent.ysdk.shell.ThreadManager;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class YSDKCore {

  public static final int hostVersion = YSDKFrameworkInfo.YSDK_PLUGIN_HOST_VERSION;
  /**
   * Set lazily by getInstance with double-checked locking; volatile so another thread never sees a
   * partly built object.
   */
  private static volatile YSDKCore instance;
  /**
   * Static because the background report task started in initInner reads it after initInner has
   * returned; it marks the start of the latest init.
   */
  private static long initStartTime;
  /**
   * Set only by initYsdk; it gates handleIntent, onPause, onResume, onDestroy and pushing the
   * auto-login flag to DeviceInfo.
   */
  private boolean sdkInited = false;
  /**
   * Set partway through initInner, once config checks and cloud pulls are started; startYsdk
   * returns early when it is true, so full init runs at most once after success.
   */
  private boolean initFinished = false;
  private boolean debugMode = false;
  private boolean debugLogEnabled = false;
  private String debugUrl;
  private String mainActivityName;
  private String iconGameActivityName;
  /**
   * Guards the one-time config read in onCreate, so later activities only update the current
   * activity.
   */
  private boolean initialized;

  private String customPackageName;

  private Activity activity = null;

  /**
   * Weak so the SDK does not keep a finished login activity alive; getLoginActivity returns null
   * once it is collected.
   */
  private WeakReference<Activity> loginActivityRef = null;

  private Application application = null;
  private String qqAppId = "";
  private String wxAppId = "";
  private String offerId = "";
  /**
   * Stays -1 until startYsdk runs, then becomes 1 or 0 from the YSDK_ANTIADDICTION_SWITCH config
   * value.
   */
  private int antiAddictionSwitch = -1;
  /**
   * May be changed by setAutoLogin before init; initInner reads it to reapply a true value once
   * modules are ready.
   */
  private boolean autoLoginEnabled = true;
  private boolean onlineMode = true;
  private LoadedPluginInfo loadedPlugin = null;

  /**
   * Makes LoginListener react to only the first successful login for the life of this instance.
   */
  private boolean loginReported = false;

  private YSDKCore() {
  }

  /**
   * Sends one simple event carrying the loaded plugin's version and a fixed ext value, so the
   * hotfix plugin in use can be traced from reports.
   */
  private void reportHotfixEvent() {
    PluginManager pluginManager = PluginManager.getInstance();
    String pluginVersion = pluginManager.getLoadedPluginVersion();
    String pluginExt = "ext";
    Logger.debug("YSDK_PLUGIN", "reportHotfixEvent ver = " + pluginVersion + " , ext = " + pluginExt);
    Map<String, String> params = new HashMap<String, String>();
    params.put("plugin_version", pluginVersion);
    params.put("plugin_ext", pluginExt);
    GameReporter.reportSimpleEvent("YSDK_Plugin_Report", 0, "report hotfix msg", params);
  }

  /**
   * Turns on debug mode only when getDebugUrl points at a test environment (see isTestEnv); it
   * then loads the debug config, passes the URL on to the modules, and turns on debug logging from
   * YSDK_DEBUG unless it is already on.
   */
  private void initDebugConfig() {
    String debugUrl = getDebugUrl();
    if (isTestEnv()) {
      ConfigReader.loadDebugConfig();
      debugMode = true;
      ModuleHelper.applyDebugUrl(debugUrl);
      if (!debugLogEnabled) {
        debugLogEnabled = ConfigReader.getBoolean("YSDK_DEBUG", false);
      }
    }
  }

  /**
   * Reads one key from a properties file in the app's assets. It returns the trimmed value, or
   * defaultValue when the context is null, the key is missing or empty, or the file cannot be
   * read. For example, with YSDK_LOG_LEVEL absent, the caller gets back "1".
   */
  private String readAssetConfig(String cfgFileName, String cfgInfo, String defaultValue) {
    if (getAppContext() == null) {
      Logger.error("YSDK", "readConfigFromFile context is null");
      return defaultValue;
    }
    InputStream infile;
    infile = null;
    try {
      infile = getAppContext().getResources().getAssets().open(cfgFileName);
      Properties properties = new Properties();
      properties.load(infile);
      String value = properties.getProperty(cfgInfo, "");
      if (value != null && value.length() != 0) {
        cfgInfo = value.trim();
      } else {
        Logger.debug("YSDK", "no key: " + cfgInfo);
        return defaultValue;
      }
    } catch (IOException e) {
      e.printStackTrace();
      cfgInfo = defaultValue;
    } finally {
      try { // 关闭流
        if (infile != null) {
          infile.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return cfgInfo;
  }

  /**
   * Must run before other init steps log anything useful: Logger is set up here with the QQ app id
   * and log level from the ini file, and the level defaults to "1".
   */
  private void initLogConfig(Context context) {

    String logStr = String.valueOf(1);
    logStr = readAssetConfig("ysdkconf.ini", "YSDK_LOG_LEVEL", logStr);
    String qqId = readAssetConfig("ysdkconf.ini", "QQ_APP_ID", "");
    Logger.init(context, qqId, logStr);
  }

  /**
   * Sends device model and brand as stat event 10000. Any exception is swallowed so device
   * reporting can never break init.
   */
  private void reportDeviceInfo(Context ctx) {
    try {
      JSONObject deviceInfo = new JSONObject();
      deviceInfo.put("model", DeviceInfo.getModel());
      deviceInfo.put("brand", DeviceInfo.getBrand());
      StatManager.report(ctx, 10000L, deviceInfo);
    } catch (Throwable t) {
      // 吞异常
    }
  }

  /**
   * Trace output exists only when debug logging was turned on by initDebugConfig.
   */
  private void logInitTrace(String trace) {
    if (isDebugLogEnabled()) {
      Logger.debug("YSDK_INIT", trace);
    }
  }

  /**
   * Runs module setup in a fixed order and times each phase. Each init_time_N value is the gap
   * between two consecutive timestamps, and init_time_7 is the total since initStartTime. Slow
   * work (the init report, TBS setup) is moved to background threads, and the QR code fetch is
   * started last.
   */
  private void initInner(final Activity activity) {
    Logger.debug("YSDK_DOCTOR", "initInner");
    final Map<String, String> params = new HashMap<String, String>();
    // preTs and the static initStartTime start from the same instant, so the init_time_N gaps and
    // the init_time_7 total share one origin.
    long preTs = initStartTime = System.currentTimeMillis();

    // 日志级别从配置文件中读取
    initLogConfig(application);
    long curTs = System.currentTimeMillis();
    long initTimeLog = curTs - preTs;
    params.put("init_time_1", String.valueOf(initTimeLog));
    logInitTrace("STAT_INIT_TIME_HOT: " + String.valueOf(initTimeLog));
    preTs = curTs;
    curTs = System.currentTimeMillis();
    initTimeLog = curTs - preTs;
    params.put("init_time_2", String.valueOf(initTimeLog));
    logInitTrace("STAT_INIT_TIME_CONFIG: " + initTimeLog);
    preTs = curTs;
    ChannelManager.getInstance().updateActivity(activity);

    curTs = System.currentTimeMillis();
    initTimeLog = curTs - preTs;
    params.put("init_time_3", String.valueOf(initTimeLog));
    logInitTrace("STAT_INIT_TIME_SERVER_GAME: " + initTimeLog);
    preTs = curTs;

    curTs = System.currentTimeMillis();
    initTimeLog = curTs - preTs;
    params.put("init_time_4", String.valueOf(initTimeLog));
    logInitTrace("STAT_INIT_TIME_PERMISSION: " + initTimeLog);
    preTs = curTs;
    // 初始化模块管理器
    ModuleManager.getInstance().init();
    curTs = System.currentTimeMillis();
    initTimeLog = curTs - preTs;

    logInitTrace("模块管理初始化: " + initTimeLog);
    preTs = curTs;

    // Runs after ModuleManager.init, because it checks config across the modules that init has set
    // up.
    ModuleManager.getInstance().checkConfig();
    curTs = System.currentTimeMillis();
    initTimeLog = curTs - preTs;
    params.put("init_time_5", String.valueOf(initTimeLog));
    logInitTrace("各模块配置检查: " + initTimeLog);
    preTs = curTs;
    CloudSettings.getInstance().pullCloudSettings(0);
    ServerConfigManager.getInstance().requestLogin(0);

    reportDeviceInfo(activity);

    // Set before auto-login and the delayed report queue start. If anything above throws, initSdk
    // catches it, the flag stays false, and startYsdk can be called again.
    initFinished = true;

    // Only a true flag is reapplied, because setAutoLogin could not reach DeviceInfo before
    // sdkInited was set.
    if (autoLoginEnabled) {
      setAutoLogin(true);
    }
    DelayReportQueue.getInstance().init();

    curTs = System.currentTimeMillis();
    initTimeLog = curTs - preTs;
    params.put("init_time_6", String.valueOf(initTimeLog));
    logInitTrace("STAT_INIT_TIME_CLOUD: " + initTimeLog);

    // This is the last write to params before it is handed to the background task, so that thread
    // reads a complete map.
    params.put("init_time_7", String.valueOf(System.currentTimeMillis() - initStartTime));
    // The login record is read on a background thread, so disk or store access does not delay the
    // caller of startYsdk.
    ThreadManager.getInstance().runInBackground(new Runnable() {
      @Override
      public void run() {
        final UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
        GameReporter.reportEvent("YSDK_System_Init", 0, ret.msg, ret.platform, ret.open_id, params, initStartTime, true);
        AppLifecycle.reportFirstActive();
      }
    });
    preTs = curTs;
    curTs = System.currentTimeMillis();
    initTimeLog = curTs - preTs;
    logInitTrace("data upload: " + initTimeLog);
    preTs = curTs;

    curTs = System.currentTimeMillis();
    initTimeLog = curTs - preTs;
    logInitTrace("getOAID: " + initTimeLog);

    preTs = curTs;
    AdManager.getInstance().init();
    curTs = System.currentTimeMillis();
    initTimeLog = curTs - preTs;
    logInitTrace("ADManager: " + initTimeLog);

    reportHotfixEvent();

    // 在后台线程初始化 TBS
    ThreadManager.getInstance().runInBackground(new Runnable() {
      @Override
      public void run() {
        try {
          QbSdk.setCoreMinVersion(45912);
          Bundle params = new Bundle();
          params.putString("model", DeviceInfo.getModel());
          // 配置开关关闭时强制使用系统 WebView
          boolean x5Switch = ConfigReader.getBoolean("YSDK_YSDK_X5_SWITCH", true);
          // When YSDK_YSDK_X5_SWITCH is false, the system WebView is forced instead of the X5
          // core; the switch defaults to true.
          if (!x5Switch) {
            QbSdk.forceSysWebView();
          }
          QbSdk.setUserID(getAppContext(), params);
          HashMap<String, Object> settings = new HashMap<String, Object>();
          settings.put("use_private_classloader", true);
          QbSdk.initTbsSettings(settings);

          QbSdk.initX5Environment(YSDKCore.getInstance().getActivity(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
              Logger.debug("YSDK_DOCTOR", "TBS X% init end");
              WebBrowserFactory.onX5Ready();
            }

            @Override
            public void onCoreInitFinished() {
            }
          });
          Logger.debug("YSDK_DOCTOR", "TBS X5 init");
        } catch (Exception e) {
          Logger.log("TBS init err");
        }
      }
    });
    fetchMicroQrCode();
  }

  /**
   * Synchronized so two callers cannot run initInner at the same time. Catching Throwable keeps
   * any init failure from reaching startYsdk, which goes on with its remaining steps.
   */
  private synchronized void initSdk(Activity activity) {
    Logger.debug("YSDK_DOCTOR", "initSDK");
    try {
      initInner(activity);
    } catch (Throwable e) {
      Logger.error("YSDK_LOGIN", "YSDK初始化失败!!\n " + Log.getStackTraceString(e));
    }
  }

  public static YSDKCore getInstance() {
    // 双重检查锁，instance 需声明为 volatile
    if (instance == null) {
      synchronized (YSDKCore.class) {
        if (instance == null) {
          instance = new YSDKCore();
        }
      }
    }
    return instance;
  }

  /**
   * Downloads the QR code image and download link only when no saved QR file exists yet. The
   * callback decodes the image bytes, writes a PNG through saveQrCodeToFile, and stores the file
   * path and URL in SpStore, where the next call will find them.
   */
  private void fetchMicroQrCode() {
    String filePath = (String) SpStore.get("key_micro_download_file_path", "");
    // Only a null stored value stops the fetch here; any other path that does not name an existing
    // file leads to a new request.
    if (filePath == null) {
      return;
    }
    File file = new File(filePath);
    if (FileUtil.fileExists(file)) {
      return;
    }

    ResponseCallback callback = new ResponseCallback() {
      @Override
      public void onResponse(Object response) {
        QrCodeResponse qrCodeResponse = (QrCodeResponse) response;
        Log.d("YSDK", "onResponse: " + qrCodeResponse);
        if (qrCodeResponse != null) {
          Bitmap bitmap = null;
          if (qrCodeResponse.qrCode != null) {
            bitmap = BitmapFactory.decodeByteArray(qrCodeResponse.qrCode, 0, qrCodeResponse.qrCode.length);
          }

          // A null bitmap means the bytes were missing or could not be decoded; in that case no
          // file path is stored, but the URL below may still be saved.
          if (bitmap != null) {
            File file = saveQrCodeToFile(bitmap);
            Log.d("YSDK", "微下载二维码路径：" + file.getAbsolutePath());
            SpStore.put("key_micro_download_file_path", file.getAbsoluteFile());
            bitmap.recycle();
          }

          String url = qrCodeResponse.downloadUrl;
          if (url != null) {
            Log.d("YSDK", "微下载链接：" + url);
            SpStore.put("key_micro_download_url", url);
          }
        }
      }
    };

    QrCodeRequest request = new QrCodeRequest(callback);
    RequestDispatcher.getInstance().post(request);
  }

  public boolean isDebugMode() {
    return debugMode;
  }

  public boolean isSdkInited() {
    return sdkInited;
  }

  public boolean isInitFinished() {
    return initFinished;
  }

  /**
   * True only when the debug URL is non-empty and contains "test". Of the two fixed hosts checked
   * in getDebugUrl, only the second contains it.
   */
  public boolean isTestEnv() {
    String debugUrl = getDebugUrl();
    return !TextUtils.isEmpty(debugUrl) && debugUrl.contains("test");
  }

  public void refreshCloudSettings() {
    CloudSettings.getInstance().pullCloudSettings(0);
  }

  /**
   * Needs an activity already recorded by onCreate, onResume or setLoginActivity; with none, it
   * returns before any module setup. The initFinished guard makes a second call after a successful
   * init log a warning and do nothing.
   */
  public void startYsdk() {
    if (initFinished) {
      Logger.warn("YSDK_INIT", "ysdk had start");
      return;
    }
    CoreConfigManager.getInstance().loadConfig();
    // 提前获取机型信息
    DeviceInfo.getModel();

    final Activity activity = this.activity;
    if (activity == null) {
      Logger.error("YSDK_DOCTOR", "YSDK init : activity is null");
      return;
    }

    // The connectivity receiver is registered on the Application, not the activity, so it stays
    // active across activity changes.
    if (getApplication() != null) {
      connectivityReceiver = new NetworkChangeReceiver();
      IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
      getApplication().registerReceiver(connectivityReceiver, filter);
    }

    // The login UI is set up before initSdk, so the login code started by init already has a UI to
    // use.
    YSDKLoginManager.getInstance().configLoginUi(new StandardLoginUi());

    initSdk(activity); // 初始化sdk

    long initBeg = System.currentTimeMillis();
    DurationTracker.getInstance().register(new GameTimeTask());

    if (isDebugLogEnabled()) {
      ModuleHelper.initDebugEntry();
    }

    ModuleHelper.initUserTips();

    long initEnd = System.currentTimeMillis();
    logInitTrace("UserTips : " + (initEnd - initBeg));

    // init Antiaddiction Switch
    antiAddictionSwitch = ConfigReader.getBoolean("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;

    Log.d("YSDK", "onCreate end");

    // Registered last, so only login results that arrive after startYsdk reach LoginListener.
    LoginManager.setInnerLoginListener(new LoginListener());
  }

  public Looper getThreadLooper(int handlerType) {
    return ThreadManager.getInstance().getLooper(handlerType);
  }

  /**
   * Always writes to a single QRCode.png in the app's files directory, replacing any earlier
   * image. The bitmap is recycled in the finally block, so the caller must not draw it afterwards.
   * The File is returned even when writing failed.
   */
  public File saveQrCodeToFile(Bitmap bitmap) {
    File file = null;
    File rootPath = getInstance().getAppContext().getFilesDir();
    file = new File(rootPath, "QRCode.png");
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    FileOutputStream fileOutputStream = null;
    try {
      fileOutputStream = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
      fileOutputStream.flush();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      bitmap.recycle();
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return file;
  }

  /**
   * Each of ePlatform WX, QQ and MyApp maps to a fixed package name whose version name is
   * returned. Any other platform, or a missing Application, gives an empty string.
   */
  public String getPlatformAppVersion(ePlatform platform) {
    Application appContext = getAppContext();
    if (appContext == null) {
      return "";
    }
    String platformPkgName = "";
    if (platform == ePlatform.WX) {
      platformPkgName = "com.tencent.mm";
    } else if (platform == ePlatform.QQ) {
      platformPkgName = "com.tencent.mobileqq";
    } else if (platform == ePlatform.MyApp) {
      platformPkgName = "com.tencent.android.qqdownloader";
    } else {
      return "";
    }

    return PackageInfoUtil.getVersionNameOf(appContext, platformPkgName);
  }

  /**
   * The result goes to both LoginManager and ShareManager; each one is expected to ignore request
   * codes that are not its own.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.debug("YSDK_DOCTOR", "onActivityResult");
    LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  public void setApplication(Application appContext) {
    this.application = appContext;
  }

  /**
   * Keeps the plugin info for getPluginContext and getPluginVersion, and registers lifecycle
   * callbacks on the Application before the channel id is read.
   */
  public void initPlugin(Application appContext, LoadedPluginInfo loadedPlugin) {
    application = appContext;
    AppLifecycle.register(appContext); // 注册生命周期监听器
    this.loadedPlugin = loadedPlugin;
    Logger.error("YSDK_PLUGIN", "init信息: ysdk_version: 2.2.4, plugin_version: " + YSDKCore.getInstance().getPluginVersion());
    ChannelManager.getInstance().initChannelId(appContext);
  }

  /**
   * An intent that ShareManager recognises as a WX share callback never reaches LoginManager;
   * every other intent, null included, goes to login handling.
   */
  public void handleIntent(Intent intent) {
    if (!sdkInited) {
      return;
    }
    Logger.debug("YSDK_DOCTOR", "handleIntent");

    if (!ShareManager.getInstance().checkWXCallBack(intent)) {
      Logger.debug("YSDK_LOGIN_CORE", "handleIntent " + (intent == null));
      LoginManager.getInstance().handleIntent(intent);
    } else {
      Logger.debug("YSDK_LOGIN_CORE", "handleIntent wx share");
    }
  }

  /**
   * Only sets the online flag and sdkInited; module setup still waits for startYsdk. The online
   * flag cannot be changed by a second call.
   */
  public void initYsdk(boolean isOnline) {
    if (sdkInited) {
      Logger.warn("YSDK_INIT", "ysdk had init");
      return;
    }
    this.onlineMode = isOnline;
    sdkInited = true;
  }

  /**
   * 当前act是不是主活动
   */
  public boolean isMainActivity(Activity act) {
    // Returns false when no main activity name has been set. Otherwise it compares the activity's
    // full class name, so a subclass of the configured main activity does not match.
    if (null == act || TextUtils.isEmpty(mainActivityName)) {
      return false;
    }
    Logger.warn("FloatingWindowManager", "checkActivityIsMain act name:" + act.getClass().getName() + ", mMainActivityClzName:" + mainActivityName);
    return act.getClass().getName().equals(mainActivityName);
  }

  public boolean isChannelDefault(String channel) {
    return ChannelManager.getInstance().isChannelDefault(channel);
  }

  /**
   * The flag is always stored, but DeviceInfo is told only once initYsdk has run; initInner later
   * reapplies a stored true value.
   */
  public void setAutoLogin(boolean autoLogin) {
    autoLoginEnabled = autoLogin;
    if (sdkInited) {
      DeviceInfo.setAutoLoginEnabled(autoLogin);
    }
  }

  public boolean checkCurrentActivity() {
    if (activity == null) {
      return false;
    }
    return matchActivity(activity);
  }

  /**
   * Decides whether an activity counts as the game's main one and records which rule matched in
   * ActivityShowTracker.trackerType. With no icon or main activity name configured, it returns
   * true with type 1. A match on the icon game activity name gives type 2, and a match on the main
   * activity name gives type 3. Anything else is left to ActivityShowTracker.
   */
  public boolean matchActivity(Activity act) {
    if (TextUtils.isEmpty(iconGameActivityName) && TextUtils.isEmpty(mainActivityName)) {
      // 两者都未配置时保底返回 true
      ActivityShowTracker.getInstance().trackerType = 1;
      return true;
    }
    if (act == null) {
      return false;
    }
    if (act.getClass().getName().equals(iconGameActivityName)) {
      ActivityShowTracker.getInstance().trackerType = 2;
      return true;
    } else if (isMainActivity(act)) {
      ActivityShowTracker.getInstance().trackerType = 3;
      return true;
    } else {
      return ActivityShowTracker.getInstance().isMainActivity(act);
    }
  }

  /**
   * 检查本地是否安装软件
   *
   * @param platform 比如 ePlatform.WX 返回微信应用是否安装
   * @return true 安装
   */
  public boolean isPlatformInstalled(ePlatform platform) {
    Application appContext = getAppContext();
    if (appContext == null) {
      return false;
    }
    String packageName = "";
    if (platform == ePlatform.WX) {
      packageName = "com.tencent.mm";
    } else if (platform == ePlatform.QQ) {
      packageName = "com.tencent.mobileqq";
    } else if (platform == ePlatform.MyApp) {
      packageName = "com.tencent.android.qqdownloader";
    } else {
      return false;
    }
    return PackageInfoUtil.isPackageInstalled(appContext, packageName);
  }

  public Activity getActivity() {
    return activity;
  }

  /**
   * 设置主activity的类名
   */
  public void setMainActivity(String name) {
    Logger.debug("FloatingWindowManager", "setMainActivity:" + mainActivityName);
    if (TextUtils.isEmpty(name)) {
      Logger.error("YSDK", "setMainActivity null");
    }
    mainActivityName = name;
  }

  public int getAntiAddictionSwitch() {
    return antiAddictionSwitch;
  }

  /**
   * A non-empty custom name takes priority; otherwise the Application's package name is used, so
   * the Application must already be set.
   */
  public String getPackageName() {
    if (!TextUtils.isEmpty(customPackageName)) {
      return customPackageName;
    }
    return getInstance().getAppContext().getPackageName();
  }

  /**
   * Every call updates the current activity, but config ids, the icon activity name and debug
   * settings are read only on the first call. The Application must already be set through
   * initPlugin or setApplication, because its flags are read here.
   */
  public void onCreate(Activity current) {
    Logger.debug("YSDK_DOCTOR", "onCreate start");
    activity = current;
    Logger.debug("YSDK", current.toString());
    if (!initialized) {
      ConfigReader.load();
      int appFlags = application.getApplicationInfo().flags;
      qqAppId = ConfigReader.getString("QQ_APP_ID", "");
      wxAppId = ConfigReader.getString("WX_APP_ID", "");

      offerId = ConfigReader.getString("OFFER_ID", "");

      iconGameActivityName = ConfigReader.getString("YSDK_ICON_GAME_ACTIVITY", "");

      initDebugConfig();
      Logger.debug("YSDK", "YSDK Version:" + getSdkVersion());
      Logger.debug("YSDK", "YSDK Host Version:" + YSDKCore.hostVersion);
      Logger.debug("YSDK", "YSDK TAG:" + getSdkTag());
      Logger.debug("YSDK", "YSDK SO:" + NativeLibInfo.getSoInfo());
      initialized = true;
    }
  }

  public Application getApplication() {
    return application;
  }

  /**
   * Only the activity whose class name matches the one FloatWindowManager reports as current is
   * passed to ActivityTracker.onDestroy; other activities are just logged.
   */
  public void onDestroy(Activity current) {
    if (!sdkInited) {
      return;
    }
    Logger.debug("YSDK_DOCTOR", "YSDK onDestroy:" + current.toString());

    final String iconActivityName = FloatWindowManager.getInstance().getCurrentActivityName();
    String currentActivityName = current.getClass().getName();
    if (currentActivityName.equals(iconActivityName)) {
      Logger.debug("YSDK_DOCTOR", "YSDK main activity onDestroy");
      ActivityTracker.getInstance().onDestroy(current);
    }
    Logger.debug("YSDK_DOCTOR", "onDestroy iconShowActName:" + iconActivityName + ", actName:" + currentActivityName);
  }

  public Application getAppContext() {
    return application;
  }

  /**
   * AssistActivity is left out of web browser pausing, so its pause does not pause an open web
   * view.
   */
  public void onPause(Activity act) {
    if (!sdkInited) {
      return;
    }
    Logger.debug("YSDK_DOCTOR", "onPause:" + act.toString());
    LoginManager.getInstance().onPause(act);
    ActivityTracker.getInstance().onPause(act);
    if (!(act instanceof AssistActivity)) {
      WebBrowserFactory.onPause();
    }
  }

  public String getChannelId() {
    return ChannelManager.getInstance().getChannelId();
  }

  /**
   * The activity is recorded before the sdkInited check, so startYsdk can use an activity resumed
   * before initYsdk ran.
   */
  public void onResume(Activity act) {
    activity = act;
    if (!sdkInited) {
      return;
    }
    Logger.debug("YSDK_DOCTOR", "onResume:" + act.toString());
    LoginManager.getInstance().onResume(act);

    ActivityTracker.getInstance().onResume(act);
    if (!(act instanceof AssistActivity)) {
      WebBrowserFactory.onResume();
    }
  }

  /**
   * 获取当前url
   */
  public String getDebugUrl() {
    if (!TextUtils.isEmpty(debugUrl)) {
      return debugUrl;
    }

    Object urlObj = SpStore.get("key_debug_http_domain", "");
    if (urlObj instanceof String) {
      debugUrl = (String) urlObj;
    }

    if (debugUrl.equals("https://api.example") || debugUrl.equals("https://api-test.example")) {
      return debugUrl;
    }
    debugUrl = ConfigReader.getString("YSDK_URL", "");
    return debugUrl;
  }

  /**
   * A non-main activity is accepted with only a warning. It becomes the current activity as well
   * as the weakly held login activity.
   */
  public void setLoginActivity(Activity loginActivity) {
    if (!isMainActivity(loginActivity)) {
      Logger.warn("YSDKSystem", "setLoginActivity is not " + mainActivityName);
    }
    activity = loginActivity;
    loginActivityRef = new WeakReference<Activity>(activity);
  }

  public ScreenOrientation getActivityScreenOrientation() {
    return ChannelManager.getInstance().getScreenOrientation();
  }

  public int getAppVersionCode() {
    return ChannelManager.getInstance().getVersionCode();
  }

  public String getAppVersionName() {
    return ChannelManager.getInstance().getVersionName();
  }

  public Activity getLoginActivity() {
    return loginActivityRef == null ? null : loginActivityRef.get();
  }

  public String getMainActivityName() {
    return mainActivityName;
  }

  public String getOfferId() {
    return offerId;
  }

  /**
   * Falls back to the Application when no plugin is loaded or it has no context, so resource
   * lookups still get a context.
   */
  public Context getPluginContext() {
    if (loadedPlugin != null && loadedPlugin.mPluginContext != null) {
      return loadedPlugin.mPluginContext;
    }
    return getAppContext();
  }

  public String getQqAppId() {
    return qqAppId;
  }

  public String getApkChannelId() {
    return ChannelManager.getInstance().getApkChannelId();
  }

  public Context getContext() {
    return getAppContext();
  }

  public Context getApplicationContext() {
    return getAppContext();
  }

  public Context getResourceContext() {
    return getPluginContext();
  }

  public Looper getLooper(int handlerType) {
    return getThreadLooper(handlerType);
  }

  public String getOpenAppId() {
    return getQqAppId();
  }

  public String getChannel() {
    return getChannelId();
  }

  public String getVersion() {
    return getSdkVersion();
  }

  public ScreenOrientation getScreenOrientation() {
    return getActivityScreenOrientation();
  }

  /** The kind of app the SDK runs in, for reports. */
  public String getMediaType() {
    return "game";
  }

  public String getMediaChannel() {
    return getChannelId();
  }

  public String getLogVersion() {
    return getSdkVersion();
  }

  public String getSdkTag() {
    return "Tag_YSDK_1.3.0.11_100";
  }

  public String getSdkVersion() {
    return "2.2.4";
  }

  public String getWxAppId() {
    return wxAppId;
  }

  /**
   * Returns -1 when no plugin or plugin file info is present; initPlugin's log line shows that
   * value in that case.
   */
  public int getPluginVersion() {
    if (loadedPlugin != null && loadedPlugin.getPluginFileInfo() != null) {
      return loadedPlugin.getPluginFileInfo().getVersionCode();
    }
    return -1;
  }

  public boolean isOnline() {
    return onlineMode;
  }

  public boolean isDebugLogEnabled() {
    return debugLogEnabled;
  }

  /**
   * Passes only the first successful login (ret 0) to DeviceInfo.onLoginSuccess; later logins and
   * failures are just logged.
   */
  private class LoginListener implements LoginNotifyListener {
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
      Logger.debug("YSDKSystem", "UserInnerLoginListenerImp OnLoginNotify ret：" + ret);
      if (ret != null && ret.ret == 0 && !loginReported) {
        DeviceInfo.onLoginSuccess(application);
        loginReported = true;
      }
    }
  }

  /**
   * Holds the receiver registered by startYsdk; a new one is created and registered on each
   * startYsdk call that gets past the activity check.
   */
  private NetworkChangeReceiver connectivityReceiver;
}
