/*
 * Process-wide activity lifecycle callbacks that drive the SDK. register installs one instance,
 * stores the application and the MAIN_ACTIVITY meta-data in YSDKCore, and hooks the device id
 * callback. A static count of started activities decides foreground and background: dropping to
 * zero pauses anti-addiction and duration timing, and rising from zero resumes them. After at
 * least a minute away, a rise from zero also reports a warm launch and rotates the session id. The
 * first created activity initializes YSDKCore and queues the cold-launch report, and resumes feed
 * ActivityShowTracker and the floating window. All state is static and shared.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.AntiAddictionManager;
import com.tencent.ysdk.shell.DelayReportQueue;
import com.tencent.ysdk.shell.ConfigReader;
import com.tencent.ysdk.shell.GameTimeTask;
import com.tencent.ysdk.shell.DeviceInfo;
import com.tencent.ysdk.shell.DurationTracker;
import com.tencent.ysdk.shell.GameReporter;
import com.tencent.ysdk.shell.DeviceIdCallback;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.LaunchGiftProxy;
import com.tencent.ysdk.shell.PayWindowManager;
import com.tencent.ysdk.shell.ReportAction;
import com.tencent.ysdk.shell.SessionHelper;
import com.tencent.ysdk.shell.SpStore;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.selfupdate.SelfUpdateManager;

import java.util.HashMap;
import java.util.UUID;

public class AppLifecycle implements Application.ActivityLifecycleCallbacks {
    private static int startedActivityCount = 0;
    private static boolean isForeground = false;
    private static long backgroundTime;
    /**
     * A random UUID with its dashes removed, created when the class loads; onEnterForeground
     * replaces it on each warm launch.
     */
    private static String sessionId = UUID.randomUUID().toString().replace("-", "");
    private static String lastSessionId = "";
    private static long sessionStartTime = System.currentTimeMillis();
    private static boolean launchReported = false;
    private static boolean registered = false;
    private static boolean initialized = false;

    public static void register(Application application) {
        Logger.debug("YSDL.YSDKLifeCycle", "YSDK register");
        // Later calls only log; the callbacks are never registered twice.
        if (!registered) {
            application.registerActivityLifecycleCallbacks(new AppLifecycle());
            registered = true;
            try {
                PackageManager manager = application.getPackageManager();
                ApplicationInfo info = manager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                // If the manifest has no meta-data bundle, info.metaData is null and this call
                // throws. The catch then skips setting the application and main activity,
                // registering the callback and cleaning plugins.
                String mainActivity = info.metaData.getString("MAIN_ACTIVITY");
                YSDKCore.getInstance().setApplication(application);
                YSDKCore.getInstance().setMainActivity(mainActivity);

                // 注册登陆回调
                registerLoginCallback();

                // 根据开关决定是否清理插件
                PluginCleaner.clearPluginsIfDisabled();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getLastSessionId() {
        return lastSessionId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getSessionStartTime() {
        return String.valueOf(sessionStartTime);
    }

    /**
     * Counts as a first activation unless the stored flag is exactly "1"; an empty or non-string
     * value also counts.
     */
    private static boolean isFirstActive() {
        Object flag = SpStore.get("key_ysdk_first_active", "");
        if (flag instanceof String) {
            String f = (String) flag;
            if (TextUtils.isEmpty(f)) {
                return true;
            } else {
                return !f.equals("1");
            }
        }
        return true;
    }


    public static boolean isAppForeground() {
        return isForeground;
    }

    private void reportColdLaunch() {
        // Queued rather than sent, so launchReported may still be false when the first foreground
        // check runs.
        DelayReportQueue.getInstance().addDelayReport(new DelayReport(new Runnable() {
            @Override
            public void run() {
                ReportAction action = ReportAction.Media;
                long time = System.currentTimeMillis();

                HashMap<String, String> cloudEvent = new HashMap<String, String>();

                cloudEvent.put("launchType", "cold");

                // 反沉迷开关数据上报
                String antiSwitch = ConfigReader.getBoolean("YSDK_ANTIADDICTION_SWITCH", false) ? "1" : "0";
                String antiDialogSwitch = ConfigReader.getBoolean("YSDK_ANTIADDICTION_DIALOG_SWITCH", false) ? "1" : "0";
                cloudEvent.put("anti_switch", antiSwitch);
                cloudEvent.put("anti_dialog_switch", antiDialogSwitch);

                launchReported = true;
                GameReporter.reportUserEventWithType("YSDK_System_Launch", 0, "app launch", cloudEvent, time, true, action, "");

                // 每次冷启动上报一次
                reportFirstActive();
                YSDKInitProvider.reportStatList();
            }
        }));
    }

    private static void registerLoginCallback() {
        DeviceIdCallback callback = new DeviceIdCallback() {
            @Override
            public void onResult(boolean success, String msg, String extra) {
                reportFirstActive();
            }
        };
        DeviceInfo.registerCallback(callback);
    }

    public static void reportFirstActive() {
        if (isFirstActive()) {
            // The flag is saved only once a device id exists. Until then each call reports the
            // event again, including the call from the device id callback at 274.
            if (!TextUtils.isEmpty(DeviceInfo.getId())) {
                SpStore.put("key_ysdk_first_active", "1");
            }
            GameReporter.reportUserEventWithType("YSDK_APP_FIRST_ACTIVE", 0, "app active", new HashMap<String, String>(), System.currentTimeMillis(), true, ReportAction.Default, "");
        }
    }


    void onEnterBackground() {
        // Before SDK init, backgrounding is ignored and backgroundTime keeps its earlier value.
        if (!YSDKCore.getInstance().isSdkInited()) {
            return;
        }
        if (SelfUpdateManager.isEnabled()) {
            SelfUpdateManager.getInstance().onBackground();
        }
        backgroundTime = System.currentTimeMillis();
        AntiAddictionManager.getInstance().onPause();

        // 暂停统计计时
        DurationTracker.getInstance().pause("YSDKDuration");
        Logger.error("YSDL.YSDKLifeCycle", "应用进入后台");

    }

    // 应用进入前台，如果 >= 一分钟的时间，上报热启动
    void onEnterForeground() {
        if (!YSDKCore.getInstance().isSdkInited()) {
            return;
        }
        AntiAddictionManager.getInstance().onLogin();
        long currTime = System.currentTimeMillis();
        // backgroundTime starts at 0, so the first call sees a huge gap and always passes the
        // one-minute check.
        long timeInBackground = currTime - backgroundTime;
        // 1分钟 60s
        if (timeInBackground >= 60 * 1000L) {
            ReportAction action = ReportAction.Media;
            HashMap<String, String> cloudEvent = new HashMap<String, String>();
            // The first qualifying foreground entry (normally the app start, racing the queued
            // cold report) only marks the launch as reported, so it is not also counted as warm.
            if (!launchReported) {
                launchReported = true;
            } else {
                // 上报为热启动
                cloudEvent.put("launchType", "warm");

                SessionHelper.refresh();
                GameReporter.reportUserEventWithType("YSDK_System_Launch", 0, "app launch",
                        cloudEvent, currTime, true, action, "");

                // The old id is kept before it is replaced, so reports can refer to the previous
                // session.
                lastSessionId = sessionId; //上一次的session id
                sessionId = UUID.randomUUID().toString().replace("-", "");
                sessionStartTime = currTime;
            }
        }

        // 恢复统计计时
        DurationTracker.getInstance().resume(new GameTimeTask());
        Logger.error("YSDL.YSDKLifeCycle", "应用回到前台");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first activity created in the process initializes the SDK and queues the cold
        // launch report.
        if (!initialized) {
            initialized = true;
            YSDKCore.getInstance().onCreate(activity);
            YSDKCore.getInstance().handleIntent(activity.getIntent());
            reportColdLaunch();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // onActivityPreDestroyed is only called from Android 10 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            onActivityPreDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (YSDKCore.getInstance().matchActivity(activity)) {
            YSDKCore.getInstance().onPause(activity);
        }
    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {
        Logger.info("YSDL.YSDKLifeCycle", "onActivityPreDestroyed:" + activity);
        // The login UI is told only when the destroyed activity is the same instance as the stored
        // login activity.
        if (YSDKCore.getInstance().getLoginActivity() != null && activity == YSDKCore.getInstance().getLoginActivity()) {
            YSDKLoginManager.getInstance().getLoginUi().onActivityDestroy();
        }
        // 支付activity销毁通知
        PayWindowManager.getInstance().onPayActivityDestroyed(activity);
        YSDKCore.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 收集 activity 切换数据
        if (YSDKCore.getInstance().isSdkInited()) {
            ActivityShowTracker.getInstance().recordActivity(activity.getComponentName().getClassName());
        }

        YSDKCore.getInstance().onResume(activity);
        if (YSDKCore.getInstance().isSdkInited()) {
            Logger.debug("YSDL.YSDKLifeCycle", "onActivityResumed:" + activity);
            if (YSDKCore.getInstance().matchActivity(activity)) {
                Logger.debug("FloatingWindowManager", "onActivityResumed " + activity.toString());
                // 显示悬浮框
                FloatingWindowManager.getInstance().show(activity);
            }
            if (SelfUpdateManager.isEnabled()) {
                SelfUpdateManager.getInstance().onResume(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Android starts the next activity before it stops the previous one, so a switch between
        // activities never lets the count reach zero.
        startedActivityCount++;
        LaunchGiftProxy.handleIntent(activity.getIntent());
        if (startedActivityCount > 0) {
            // onEnterForeground runs only on the move from background, not on every start.
            if (!isForeground) {
                onEnterForeground();
            }
            isForeground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        // Only the stop of the last started activity counts as entering the background.
        if (startedActivityCount == 0) {
            Logger.debug("YSDL.YSDKLifeCycle", "onActivityStopped");
            isForeground = false;
            onEnterBackground();
        }
    }
}
