/*
 * Coordinates SDK start-up and two update paths for the host app: TMAppUpdateManager checks and
 * updates listed packages, and SaveUpdateManager receives the YYB download, install and
 * save-update calls. init or initDebug must run first. initManager stores the application context,
 * builds the report scene from the host package name, reads the channel id from manifest
 * meta-data, then initialises Beacon reporting and both managers with those values and registers
 * the listeners. startSelfUpdate picks a path from the caller's flag and canJumpToYYB, and destroy
 * unregisters the listeners and destroys the managers.
 */
package com.tencent.tmselfupdatesdk.entry;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.GlobalManager;
import com.tencent.tmassistantbase.common.Settings;
import com.tencent.tmassistantbase.module.entry.internal.IYYBDownloadInternalInterface;
import com.tencent.tmassistantbase.st.beacon.BeaconReportManager;
import com.tencent.tmassistantbase.util.ApkUtils;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.HandlerUtils;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmselfupdatesdk.ITMAppUpdateListener;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;
import com.tencent.tmselfupdatesdk.module.apkupdate.ApkUpdateManager;
import com.tencent.tmselfupdatesdk.module.apkupdate.SaveUpdateManager;
import com.tencent.ysdk.shell.ApkMd5Util;
import com.tencent.ysdk.shell.FileMd5Util;

import org.joor.Reflect;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;

/**
 * TMSelfUpdateSDK入口类，提供SDK初始化，非静默更新能力及静默更新(软著)及周边能力
 */
public class TMSelfUpdateSDKImpl {
    /**
     * Prefix of mScene. For example, host package "com.example.app" gives scene
     * "ANDROIDYYB.UPDATE.COM_EXAMPLE_APP".
     */
    private static final String DEFAULT_VIA = "ANDROIDYYB.UPDATE";
    /**
     * Threshold version code: an installed version at or above it lets canJumpToYYB return true
     * even for a blacklisted device model.
     */
    private static final int TMAST_AVAILABLE_YYB_VERSION = 7042130;

    private static final String YYB_APPID = "50801";
    /**
     * Values passed through switchServerMode to GlobalManager; init uses RELEASE and initDebug
     * uses DEBUG.
     */
    public static final int SERVER_MODE_RELEASE = 0;
    public static final int SERVER_MODE_DEBUG = 1;

    protected final static String TAG = "TMSelfUpdate_TMSelfUpdateManagerImpl";
    protected static TMSelfUpdateSDKImpl mInstance;

    ReferenceQueue<Object> mListenerQueue;
    /**
     * Null until initManager runs. onActivityResume treats null as "not initialised" and returns
     * early.
     */
    protected Context mContext = null;
    ArrayList mWeakListenerArrayList;
    /**
     * Set in initHostAppInfo. Before init, checkSelfUpdate and startSelfUpdate put null into their
     * one-element package list.
     */
    protected String hostPackageName = null; // 宿主包名
    /**
     * Set to 2 only in startSelfUpdate's YYB branch.
     */
    protected byte updateType = 0;
    protected String mHostChannelId = "";
    protected String mScene = "";
    /**
     * Written by a task posted to the default handler, so it keeps its initial value until that
     * task has run.
     */
    protected String mCutEocdMd5 = "";
    private boolean isFromStartUpdate = false;
    private static final String YYB_PACKAGE_NAME = "com.tencent.android.qqdownloader";

    private TMSelfUpdateSDKImpl() {
    }

    /**
     * Decides whether the update may be handed to YYB. The installed-check result from the
     * reflective call is 1 by default, so if that call throws, the answer is true. Otherwise the
     * answer is false only when the installed version is below TMAST_AVAILABLE_YYB_VERSION and the
     * device model is in the Settings blacklist.
     */
    private boolean canJumpToYYB() {
        TMLog.i(TAG, "canJumpToYYB enter");
        boolean canJumpToYYB = true;
        int qqDownloaderVersionCode = GlobalUtil.getInstance().getQQDownloaderVersionCode();
        String model = GlobalUtil.getInstance().getDeviceModel();
        boolean isInBlackList = Settings.get().getBlackList().contains(model);
        int qqDownloaderInstalledResult = 1;
        try {
            // Uses jOOR to call the static get() on the class named by the string and casts the
            // result to IYYBDownloadInternalInterface. A missing class or a failed call is caught,
            // leaving the result at 1.
            qqDownloaderInstalledResult = ((IYYBDownloadInternalInterface) Reflect.
                    on("com.tencent.tmdownloader.yybdownload.TMYYBDownload").
                    call("get").get()).
                    checkQQDownloaderInstalledV1();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TMLog.i(TAG, ">>canJumpToYYB qqDownloaderVersionCode = " + qqDownloaderVersionCode + " model = " + model + " isInBlackList = " + isInBlackList);
        TMLog.i(TAG, "canJumpToYYB exit");

        // 仅在检测结果不为1、版本过低且机型在黑名单中时不跳转应用宝
        if (qqDownloaderInstalledResult == 1) {
            canJumpToYYB = true;
        } else {
            // Example: result 0, version 7042129, model blacklisted gives false. Result 0, version
            // 7042130 gives true. Result 0, version 7000000, model not blacklisted gives true.
            if (qqDownloaderVersionCode >= TMAST_AVAILABLE_YYB_VERSION || !isInBlackList) {
                canJumpToYYB = true;
            } else {
                canJumpToYYB = false;
            }
        }
        // Reports the installed version code only when the jump is refused.
        if (!canJumpToYYB) {
            BeaconReportManager.getInstance().report("b_self_update_sdk_cannot_jump_yyb_update",
                    new String[]{String.valueOf(qqDownloaderVersionCode)}); // 缺陷用户上报埋点
        }
        return canJumpToYYB;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized TMSelfUpdateSDKImpl getInstance() {
        if (mInstance == null) {
            mInstance = new TMSelfUpdateSDKImpl();
        }
        return mInstance;
    }

    /**
     * 获取SDKBuildNo号
     */
    public static int getSDKBuildNo() {
        // Returns 2023 from the literal; the 1000 default is used only if parsing throws.
        int buildNoInt = 1000;
        try {
            buildNoInt = Integer.parseInt("2023");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return buildNoInt;
    }

    /**
     * 获取SDK的名字
     */
    public static String getSDKName() {
        return "selfUpdate";
    }

    /**
     * 获取SDK的版本号
     */
    public static int getSDKVersionCode() {
        return 3081;
    }

    /**
     * 获取SDK的版本名称
     */
    public static String getSDKVersionName() {
        return "3.0.10";
    }

    /**
     * Must run before initHostChannelId, which looks up hostPackageName. The scene is built
     * synchronously, while the APK hash work is deferred.
     */
    private void initHostAppInfo(Bundle bundle) {
        hostPackageName = mContext.getPackageName();
        // 初始化上报场景
        String hostPackName = hostPackageName.toUpperCase().replace(".", "_");
        mScene = DEFAULT_VIA + "." + hostPackName;
        TMLog.i(TAG, "this.mScene: " + mScene);

        // The hash is computed later on the default handler, so it may finish after initManager
        // has returned. SaveUpdateManager receives the value only when this task runs.
        HandlerUtils.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hashes the installed APK file at the host's sourceDir.
                    String dir = GlobalUtil.getInstance().getContext().getPackageManager().getPackageInfo(hostPackageName, 0).applicationInfo.sourceDir;
                    mCutEocdMd5 = ApkMd5Util.getCutEocdMd5(dir); // 切掉eocd md5
                    SaveUpdateManager.getInstance().setCutEocdMd5(mCutEocdMd5);
                    TMLog.i(TAG, "mCutEocdMd5: " + mCutEocdMd5);
                    // The whole-file MD5 is only logged, beside the cut value, for comparison.
                    TMLog.i(TAG, "实际dMd5: " + FileMd5Util.getFileMd5(dir));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reads YYB_CHANNEL from the host's manifest meta-data into mHostChannelId. If the metadata
     * Bundle is null, the field keeps its previous value.
     */
    private void initHostChannelId(Context applicationContext) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = applicationContext.getPackageManager().
                getApplicationInfo(hostPackageName, PackageManager.GET_META_DATA);
        if (null != applicationInfo.metaData) {
            String appKey = applicationInfo.metaData.getString("YYB_APPKEY");
            // A numeric meta-data value is stored as an Integer, so getString returns null for it
            // and the getInt fallback is used. For example, numeric 1001 gives "1001", and a
            // missing key gives getInt's 0, so "0".
            String channelId = applicationInfo.metaData.getString("YYB_CHANNEL");
            if (channelId == null) {
                channelId = String.valueOf(applicationInfo.metaData.getInt("YYB_CHANNEL"));
            }
            // Only an empty string value reaches this branch and becomes null, because the
            // fallback above never yields null or an empty string.
            if (TextUtils.isEmpty(channelId)) {
                mHostChannelId = null;
            } else {
                mHostChannelId = channelId;
            }
            TMLog.i(TAG, "mHostChannelId: " + mHostChannelId);
        }
    }

    /**
     * 初始化方法
     *
     * @param context               提供初始化的上下文环境Context，这是一个Application的Context环境
     * @param yybChannelId          YYB的渠道ID
     * @param selfUpdateListener    自升级回调
     * @param yybDownloadListener   YYB下载回调
     * @param bundle                Bundle键值对
     * @param serverMode            服务器模式
     */
    private int initManager(Context context, String yybChannelId, ITMSelfUpdateListener selfUpdateListener,
                            YYBDownloadListener yybDownloadListener, Bundle bundle, int serverMode) throws PackageManager.NameNotFoundException {
        // Every Throwable, checked ones included, is rethrown unwrapped by rethrow. The
        // non-Application case therefore escapes as a plain Exception even though the signature
        // declares only NameNotFoundException.
        try {
            TMLog.i(TAG, "enter");
            int ret;
            // The object passed in must itself be an Application; an Activity or other Context is
            // rejected before any state is set.
            if (!(context instanceof Application)) {
                TMLog.e(TAG, "exception: you must input an application context!");
                throw new Exception("you must input an application context!");
            }
            mContext = context.getApplicationContext();
            // GlobalUtil needs the context before initHostAppInfo, whose posted task reads it back
            // from GlobalUtil.
            GlobalUtil.getInstance().setContext(mContext);
            initHostAppInfo(bundle);

            TMLog.i(TAG, "applicationContext: " + context
                    + "; yybchannelId: " + yybChannelId + "; hostPackageName: " + hostPackageName);
            // 初始化宿主的渠道号
            initHostChannelId(context);
            // st模块初始化
            BeaconReportManager.getInstance().init();

            //静默更新SDK相关初始化
            TMAppUpdateManager.get().init(mContext, mHostChannelId, mScene);
            // The same selfUpdateListener is registered with both managers, so callbacks can come
            // from either path.
            TMAppUpdateManager.get().registerListener(selfUpdateListener);
            //非静默升级初始化
            ret = SaveUpdateManager.getInstance().init(mContext, mScene, mHostChannelId, yybChannelId);
            SaveUpdateManager.getInstance().registerListener(yybDownloadListener);
            SaveUpdateManager.getInstance().registerListener(selfUpdateListener);

            // Runs after both managers are initialised and sets the GlobalUtil context again
            // before applying the server mode.
            switchServerMode(mContext, serverMode);
            TMLog.i(TAG, "exit result = " + ret);

            BeaconReportManager.getInstance().report("b_self_update_sdk_init_result",
                    new String[]{String.valueOf(ret)}); // 初始化结果上报
            return ret;
        } catch (Throwable t) {
            // 原样抛出，不做包装
            throw rethrow(t);
        }
    }


    /**
     * Removes listeners from both managers; destroy calls this before destroying them.
     */
    private void unregisterListener() {
        SaveUpdateManager.getInstance().unregisterListener();
        TMAppUpdateManager.get().unregisterAllListener();
    }

    public int init(Context context, String yybChannelId, ITMSelfUpdateListener selfUpdateListener,
                    YYBDownloadListener yybDownloadListener, Bundle bundle) throws PackageManager.NameNotFoundException {
        TMLog.i(TAG, "initSelfUpdate enter");
        TMLog.i(TAG, "initSelfUpdate applicationContext: " + context
                + "; yybchannelId: " + yybChannelId + "; ITMSelfUpdateListener: " + selfUpdateListener
                + "; YYBDownloadListener: " + yybDownloadListener);
        // Release-mode initialisation; its result is the SaveUpdateManager init code.
        int retcode = initManager(context, yybChannelId, selfUpdateListener, yybDownloadListener, bundle, SERVER_MODE_RELEASE);
        TMLog.i(TAG, "initSelfUpdate exit ret = " + retcode);
        return retcode;
    }

    public int initDebug(Context context, String yybChannelId, ITMSelfUpdateListener selfUpdateListener,
                         YYBDownloadListener yybDownloadListener, Bundle bundle) throws PackageManager.NameNotFoundException {
        TMLog.i(TAG, "initDebug enter");
        TMLog.i(TAG, "applicationContext: " + context
                + "; yybchannelId: " + yybChannelId + "; ITMSelfUpdateListener: " + selfUpdateListener
                + "; YYBDownloadListener: " + yybDownloadListener);
        // Same flow as init but with SERVER_MODE_DEBUG.
        int retcode = initManager(context, yybChannelId, selfUpdateListener, yybDownloadListener, bundle, SERVER_MODE_DEBUG);
        TMLog.i(TAG, "initDebug exit");
        return retcode;
    }

    /**
     * 进入宿主前台时需要调用的方法
     */
    public void onActivityResume() {
        TMLog.i(TAG, "onActivityResume enter");
        // mContext doubles as the initialised flag. It is not cleared by destroy, so this check
        // still passes after destroy.
        if (mContext == null) {
            TMLog.e(TAG, "exception: you must input an application context!");
            return;
        }
        // Each call starts a new thread, which opens the YYB package only when SaveUpdateManager
        // reports that a jump is needed.
        Thread startLaunchAppThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (SaveUpdateManager.getInstance().needJumpToYYB()) {
                    ApkUtils.launchApp(mContext, YYB_PACKAGE_NAME);
                }
            }
        });
        startLaunchAppThread.start();
    }

    /*****************************************静默更新接口汇总******************************************/
    public void startAppUpdateByPkg(ArrayList pkgName) {
        // The methods in this section forward to TMAppUpdateManager with the arguments unchanged.
        TMAppUpdateManager.get().startAppUpdateByPkg(pkgName);
    }

    public void startAppUpdate(ArrayList appUpdateInfoList) {
        TMAppUpdateManager.get().startAppUpdate(appUpdateInfoList);
    }

    public void pauseAppUpdate(ArrayList appUpdateInfoList) {
        TMAppUpdateManager.get().pauseAppUpdate(appUpdateInfoList);
    }

    public TMAssistantDownloadTaskInfo getAppUpdateState(TMAppUpdateInfo appUpdateInfo) {
        return TMAppUpdateManager.get().getAppUpdateState(appUpdateInfo);
    }

    public void checkAppUpdate(ArrayList pkgNames) {
        TMAppUpdateManager.get().checkAppUpdate(pkgNames);
    }

    /**
     * Adds to the listeners registered during init; unregisterListener later removes all of them.
     */
    public void registerAppUpdateListener(ITMAppUpdateListener listener) {
        TMAppUpdateManager.get().registerListener(listener);
    }

    public void unRegisterAppUpdateListener(ITMAppUpdateListener listener) {
        TMAppUpdateManager.get().unRegisterListener(listener);
    }

    /****************************非静默更新接口汇总*******************************/
    /**
     * 启动预下载YYB的操作
     */
    public void startPreDownloadYYB(boolean canContinue) {
        // The start is reported, with "1" and the canContinue flag, before the download request is
        // made.
        BeaconReportManager.getInstance().report("b_self_update_sdk_yyb_download_start",
                new String[]{"1", String.valueOf(canContinue)});
        SaveUpdateManager.getInstance().startDownloadYYB(canContinue);
    }

    /**
     * 自升级检测方法
     */
    public void checkSelfUpdate() {
        // Wraps the host package in a one-element list so the app-update check covers the host
        // itself.
        ArrayList pkgList = new ArrayList();
        pkgList.add(hostPackageName);
        TMAppUpdateManager.get().checkAppUpdate(pkgList);
    }

    /**
     * 启动自升级
     *
     * @param useYYB 是否使用YYB提供的升级服务，false：直接使用TMSDK提供自升级能力升级
     */
    public int startSelfUpdate(boolean useYYB) {
        // Because of short-circuiting, canJumpToYYB (with its reflection and refusal report) runs
        // only when useYYB is true. Example: useYYB false means the SDK path is taken and 0 is
        // returned. useYYB true with a permitted jump returns startSaveUpdate's code early,
        // skipping the exit log.
        TMLog.i(TAG, "startSelfUpdate enter");
        int returnValue = 0;

        // 异常情况用TMSDK提供自升级能力
        if (!useYYB || !canJumpToYYB()) {
            returnValue = 0;
            ArrayList pkgList = new ArrayList();
            pkgList.add(hostPackageName);
            TMAppUpdateManager.get().startAppUpdateByPkg(pkgList); // 静默升级
            BeaconReportManager.getInstance().report("b_self_update_sdk_update_by_sdk"); // 自升级汇总上报
        } else {
            updateType = 2;
            returnValue = SaveUpdateManager.getInstance().startSaveUpdate();
            TMLog.i(TAG, "returnValue: " + returnValue);
            return returnValue;
        }
        TMLog.i(TAG, "startSelfUpdate exit");
        return returnValue;
    }

    /**
     * 取消YYB的下载
     */
    public void cancelYYBDownload() {
        SaveUpdateManager.getInstance().cancelYYBDownload();
    }

    /**
     * 检测是否已下载YYB
     */
    public void checkYYBDownloaded() {
        SaveUpdateManager.getInstance().checkYYBDownloaded();
    }

    public int checkYYBInstallState() {
        return SaveUpdateManager.getInstance().checkYYBInstallState();
    }

    /**
     * 开启静默安装YYB，如果已经下载YYB。
     */
    public void startYYBInstallIfDownloaded() {
        SaveUpdateManager.getInstance().startYYBInstallIfDownloaded();
    }

    /**
     * 开启或关闭日志
     */
    public void switchLog(boolean isNeedLog) {
        TMLog.i(TAG, "switchLog enable=" + isNeedLog);
        GlobalManager.self().switchLog(isNeedLog);
    }

    /**
     * Public, so it can also be called after init. It re-sets the GlobalUtil context because it
     * may run on its own.
     */
    public void switchServerMode(Context context, int serverType) {
        GlobalUtil.getInstance().setContext(context);
        GlobalManager.self().setServerTypeDebugMode(serverType);
    }
    /**
     * SDK释放接口
     */
    public void destroy() {
        TMLog.i(TAG, "enter");
        // Listeners are removed before the managers are destroyed. TMAppUpdateManager only loses
        // its listeners; it is not destroyed here.
        unregisterListener();

        isFromStartUpdate = false;
        SaveUpdateManager.getInstance().destroy();
        ApkUpdateManager.getInstance().destroy();
        TMLog.i(TAG, "exit");
    }

    /**
     * Throws the given Throwable unchanged by casting it to the type parameter T, whose erasure
     * lets checked exceptions pass unwrapped. The method never returns; its RuntimeException
     * return type only lets callers write "throw rethrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
