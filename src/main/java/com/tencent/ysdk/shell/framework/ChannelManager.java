/*
 * Holds the channel id together with the app version name, version code and screen orientation.
 * initChannelId reads the channel from the installed APK file and uses it as both the APK channel
 * and the initial channel, falling back to "00000000". updateActivity refreshes the version and
 * orientation from a live activity, so the getters return defaults until it has been called.
 * getChannelId prefers the cloud channel when the feature switch and the cloud environment are
 * both on.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ysdk.shell.ApkChannelReader;
import com.tencent.ysdk.shell.ScreenOrientation;
import com.tencent.ysdk.shell.CloudConfig;
import com.tencent.ysdk.shell.FeatureSwitch;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.PackageInfoUtil;
import com.tencent.ysdk.shell.PackageUtils;

import java.io.IOException;

/**
 * 管理渠道信息
 */
public class ChannelManager {
    private static volatile ChannelManager instance;
    /**
     * "00000000" is the default channel until initChannelId reads one from the APK.
     */
    private String channelId = "00000000";
    private String apkChannelId = "00000000";
    private String versionName = "";
    private int versionCode = 0;
    private ScreenOrientation screenOrientation = ScreenOrientation.SENSOR;

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    private String readApkChannel(Context context) {
        String apkSelfFilePath = context.getPackageCodePath();

        if (!TextUtils.isEmpty(apkSelfFilePath)) {
            Logger.info("YSDKGame_Channel", "apkSelfFilePath:" + apkSelfFilePath);
        }
        try {
            String channelId = ApkChannelReader.readChannel(apkSelfFilePath);
            Logger.debugMessage("YSDKGame_Channel" + channelId);
            // A non-empty result is stored here and also returned, so initChannelId assigns the
            // same value again.
            if (!TextUtils.isEmpty(channelId)) {
                apkChannelId = channelId;
                return channelId;
            }
        } catch (IOException e) {
            Logger.errorMessage("Read apk file for channelId Error");
        }
        // An empty channel or a read error yields the default, which initChannelId then writes
        // over any earlier APK channel.
        return "00000000";
    }

    private boolean isCloudEnabled() {
        return FeatureSwitch.getInstance().isEnabled() && CloudConfig.getInstance().isCloudEnv();
    }

    private int readVersionCode(Activity activity) {
        return PackageInfoUtil.getVersionCode(activity, PackageUtils.getPackageName(activity));
    }

    private String readVersionName(Activity activity) {
        return PackageInfoUtil.getVersionNameOf(activity, PackageUtils.getPackageName(activity));
    }

    /**
     * 更新渠道信息，需要在有Activity以后更新
     */
    public void updateActivity(Activity activity) {
        versionName = readVersionName(activity);

        versionCode = readVersionCode(activity);
        // The package name comes from the app context and the class name from this activity; if
        // the lookup throws NameNotFoundException, the previous orientation is kept.
        String packageName = PackageUtils.getPackageName(YSDKCore.getInstance().getAppContext());
        try {
            screenOrientation = ScreenOrientation.fromValue(PackageUtils.getScreenOrientation(activity, packageName, activity.getClass().getName()));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debugException("YSDKGame", e);
        }
    }

    protected boolean isChannelDefault(String channel) {
        // Null, empty and "00000000" all count as the default channel.
        if (TextUtils.isEmpty(channel) || channel.equals("00000000")) {
            return true;
        }

        Logger.debug("YSDKGame", "reg channel is not default");
        return false;
    }

    protected String getChannelId() {
        //如果云控打开，优先使用云控数据
        if (isCloudEnabled()) {

            //云控渠道为空时使用apk中的渠道
            String cloudChannelId = CloudConfig.getInstance().getCloudChannelId();
            // For example, with cloud enabled and an empty cloud id, the APK channel is returned,
            // not the initial channel.
            return TextUtils.isEmpty(cloudChannelId) ? apkChannelId : cloudChannelId;
        }
        //否则使用初始化时的渠道
        return channelId;
    }

    public void initChannelId(Context context) {
        Logger.info("YSDKGame_Channel", "initChannelId");
        apkChannelId = readApkChannel(context);

        Logger.info("YSDKGame_Channel", "initChannelId:" + apkChannelId);

        channelId = apkChannelId;
    }

    protected ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    protected int getVersionCode() {
        return versionCode;
    }

    protected String getVersionName() {
        return versionName;
    }

    public String getApkChannelId() {
        return apkChannelId;
    }

    private ChannelManager() {
    }
}
