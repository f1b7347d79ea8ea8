/*
 * Acts as a singleton front door for the self-update SDK. Each instance method forwards its
 * arguments unchanged to the object returned by TMAssistantSDKImpl.get() and hands back that
 * object's result. The static methods return fixed SDK identity values. This class holds no state
 * apart from its own instance, so the order of calls and any shared state belong to the delegate.
 */
package com.tencent.tmselfupdatesdk.entry;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;

/**
 * TMSelfUpdateSDK入口类，提供SDK初始化，非静默更新能力及静默更新(软著)及周边能力
 */
public class TMSelfUpdateManagerImpl {
    protected final static String TAG = "TMSelfUpdate_TMSelfUpdateManagerImpl";
    /**
     * Filled lazily by getInstance and never cleared, including by destroy.
     */
    protected static TMSelfUpdateManagerImpl mInstance;

    private TMSelfUpdateManagerImpl() {
    }

    /**
     * Synchronized so that two threads calling this at the same time on first use still get the
     * same single instance.
     */
    public static synchronized TMSelfUpdateManagerImpl getInstance() {
        if (mInstance == null) {
            mInstance = new TMSelfUpdateManagerImpl();
        }
        return mInstance;
    }

    /**
     * 获取SDKBuildNo号
     */
    public static int getSDKBuildNo() {
        // The 1000 default is returned only if parsing throws. Parsing the literal "2023" gives
        // 2023, so that is the normal result.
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
     * 初始化方法
     *
     * @param context                   提供初始化的上下文环境Context，这是一个Application的Context环境
     * @param yybChannelId              YYB的渠道ID
     * @param selfUpdateListener        自升级回调
     * @param yybDownloadListener       YYB下载回调
     * @param bundle                    Bundle键值对
     */
    public int init(Context context, String yybChannelId, ITMSelfUpdateListener selfUpdateListener,
                    YYBDownloadListener yybDownloadListener, Bundle bundle) throws PackageManager.NameNotFoundException {
        // Any PackageManager.NameNotFoundException thrown by the delegate reaches the caller
        // unwrapped, and the delegate's int result is returned as is.
        return TMAssistantSDKImpl.get().initSelfUpdate(context, yybChannelId, selfUpdateListener,
                yybDownloadListener, bundle);
    }

    public int initDebug(Context context, String yybChannelId, ITMSelfUpdateListener selfUpdateListener,
                         YYBDownloadListener yybDownloadListener, Bundle bundle) throws PackageManager.NameNotFoundException {
        // Takes the same arguments as init but calls the delegate's debug initialisation variant
        // instead.
        return TMAssistantSDKImpl.get().initSelfUpdateDebug(context, yybChannelId, selfUpdateListener,
                yybDownloadListener, bundle);
    }

    /**
     * 进入宿主前台时需要调用的方法
     */
    public void onActivityResume() {
        TMAssistantSDKImpl.get().onActivityResume();
    }

    /**
     * 启动预下载YYB的操作
     */
    public void startPreDownloadYYB(boolean canContinue) {
        TMAssistantSDKImpl.get().startPreDownloadYYB(canContinue);
    }

    /**
     * 自升级检测方法
     */
    public void checkSelfUpdate() {
        TMAssistantSDKImpl.get().checkSelfUpdate();
    }

    /**
     * 启动自升级
     *
     * @param useYYB 是否使用YYB提供的升级服务，false：直接使用TMSDK提供自升级能力升级
     */
    public int startSelfUpdate(boolean useYYB) {
        // The return code comes straight from the delegate; this method neither checks nor maps
        // it.
        return TMAssistantSDKImpl.get().startSelfUpdate(useYYB);
    }

    /**
     * 取消YYB的下载
     */
    public void cancelYYBDownload() {
        TMAssistantSDKImpl.get().cancelYYBDownload();
    }

    /**
     * 检测是否已下载YYB
     */
    public void checkYYBDownloaded() {
        TMAssistantSDKImpl.get().checkYYBDownloaded();
    }

    public int checkYYBInstallState() {
        // Returns the delegate's install-state code without interpreting it.
        return TMAssistantSDKImpl.get().checkYYBInstallState();
    }

    /**
     * 开启静默安装YYB，如果已经下载YYB。
     */
    public void startYYBInstallIfDownloaded() {
        TMAssistantSDKImpl.get().startYYBInstallIfDownloaded();
    }

    /**
     * 开启或关闭日志
     */
    public void switchLog(boolean isNeedLog) {
        TMAssistantSDKImpl.get().switchLog(isNeedLog);
    }

    /**
     * SDK释放接口
     */
    public void destroy() {
        // Only the delegate is released here, so getInstance keeps returning this same object
        // afterwards.
        TMAssistantSDKImpl.get().destroy();
    }
}
