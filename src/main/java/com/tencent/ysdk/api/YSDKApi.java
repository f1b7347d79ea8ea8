package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.PayModule;
import com.tencent.ysdk.shell.framework.YSDKCore;

/** The SDK's interface for the game: each call hands on to the core, login or pay part that does the work. */
public class YSDKApi {

    /** Marks the SDK initialised (online) and handles the intent the current activity was started with. */
    public static void init() {
        YSDKCore core = YSDKCore.getInstance();
        core.initYsdk(true);
        Activity activity = core.getActivity();
        if (activity != null) {
            core.handleIntent(activity.getIntent());
        }
    }

    public static void start() {
        YSDKCore.getInstance().startYsdk();
    }

    public static void loginWithUi(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        YSDKCore.getInstance().setLoginActivity(activity);
        LoginManager.getInstance().startLogin(config, activity, callback);
    }

    public static void login(ePlatform platform) {
        LoginManager.getInstance().login(platform);
    }

    public static void logout() {
        LoginManager.getInstance().logout();
    }

    /** Copies the current login record into ret; returns its flag. */
    public static int getLoginRecord(UserLoginRet ret) {
        return LoginManager.getInstance().getLoginRecord(ret);
    }

    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        LoginManager.getInstance().queryUserInfo(platform, listener);
    }

    public static boolean switchUser(boolean useWakeupAccount) {
        return LoginManager.getInstance().switchUser(useWakeupAccount);
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt,
                                PayListener listener) {
        PayModule.getInstance().recharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
    }

    public static void handleIntent(Intent intent) {
        YSDKCore.getInstance().handleIntent(intent);
    }

    public static void onCreate(Activity activity) {
        YSDKCore.getInstance().onCreate(activity);
        YSDKCore.getInstance().handleIntent(activity.getIntent());
    }

    public static void onResume(Activity activity) {
        YSDKCore.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        YSDKCore.getInstance().onPause(activity);
    }

    /** Going to the background is tracked for all activities by the SDK's lifecycle callbacks; nothing more here. */
    public static void onStop(Activity activity) {
    }

    /** Coming back to the foreground is tracked by the SDK's lifecycle callbacks; nothing more here. */
    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        YSDKCore.getInstance().onDestroy(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static String getChannelId() {
        return YSDKCore.getInstance().getChannelId();
    }

    public static String getRegisterChannelId() {
        return LoginManager.getInstance().getRegChannel();
    }

    public static String getVersion() {
        return YSDKCore.getInstance().getSdkVersion();
    }
}
