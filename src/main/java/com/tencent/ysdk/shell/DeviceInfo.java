/*
 * Exposes device identifiers from the com.android.ydk.qone library, plus general device facts. The
 * library is started through startQone, either when auto registration is switched on or after a
 * login. startQone returns early once qoneAppKey is set, and every identifier getter returns ""
 * while that key is null. When the library's init finishes, every callback added through
 * registerCallback learns whether a token was obtained. The other methods read Build fields,
 * connectivity, configuration, system properties and settings, returning "" or a default on
 * failure.
 */
package com.tencent.ysdk.shell;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.ydk.qone.QoneSdk;
import com.android.ydk.qone.aj.ClientIds;
import com.android.ydk.qone.aj.TokenManager;
import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.device.PrivacyGate;
import com.android.ydk.qone.w.SdkEnv;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备信息。设备标识部分由设备标识库 com.android.ydk.qone 提供。
 */
public class DeviceInfo {
    private static final String TAG = "YSDK_DEVICE";
    /**
     * The copy-on-write list lets the init-finished runnable iterate over callbacks while other
     * threads register new ones.
     */
    private static final List<DeviceIdCallback> callbacks = new CopyOnWriteArrayList<DeviceIdCallback>();
    /** 设备标识库已按此 appKey 启动；未启动时为 null */
    static volatile String qoneAppKey;

    /** 设备标识初始化结束时回调 */
    public static void registerCallback(DeviceIdCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /** 打开自动注册：SDK 初始化完成后即启动设备标识库 */
    public static void setAutoLoginEnabled(boolean enabled) {
        SdkEnv.enabled = enabled;
        if (enabled) {
            startQone(YSDKCore.getInstance().getAppContext());
        }
    }

    /** 用户登录成功：未启动的设备标识库此时启动并注册 */
    public static void onLoginSuccess(Application application) {
        SdkEnv.enabled = true;
        startQone(application);
    }

    /**
     * Being synchronized, together with the qoneAppKey check, keeps setAutoLoginEnabled and
     * onLoginSuccess from starting the library twice. A null context leaves it unstarted, so a
     * later call can still start it.
     */
    private static synchronized void startQone(Context context) {
        if (qoneAppKey != null || context == null) {
            return;
        }
        // When the app id is empty, the package name is used as the library key.
        String appKey = YSDKCore.getInstance().getQqAppId();
        if (TextUtils.isEmpty(appKey)) {
            appKey = context.getPackageName();
        }
        com.android.ydk.qone.log.Logger.enabled = YSDKCore.getInstance().isDebugLogEnabled();
        // YSDK 在用户同意隐私协议后才初始化
        PrivacyGate.agreed = true;
        final String key = appKey;
        QoneSdk.init(context, key, YSDKCore.getInstance().getDebugUrl() + "/qone", new Runnable() {
            @Override
            public void run() {
                // Success means only that a token is cached. The id handed to callbacks is that
                // token, not getDeviceId().
                String id = getId();
                Logger.debug(TAG, "qone init finished, registered: " + !TextUtils.isEmpty(id));
                for (DeviceIdCallback callback : callbacks) {
                    callback.onResult(!TextUtils.isEmpty(id), key, id);
                }
            }
        });
        // The key is recorded as soon as QoneSdk.init returns, not when its callback runs, so
        // getId() can return "" until registration completes.
        qoneAppKey = key;
    }

    /** 设备标识（qone），库未启动时为 "" */
    public static String getQone() {
        // The volatile field is read once into a local so the null check and the use see the same
        // value.
        String key = qoneAppKey;
        return key == null ? "" : new ClientIds(key).getClientId();
    }

    /** 与 getQone 同一标识 */
    public static String getUin() {
        return getQone();
    }

    /** 设备 id（qone36）：有 OAID 时为 OAID */
    public static String getDeviceId() {
        String key = qoneAppKey;
        return key == null ? "" : new ClientIds(key).getDeviceId();
    }

    /** 首次启动标记（首次启动的时间） */
    public static String getStartId() {
        String key = qoneAppKey;
        return key == null ? "" : SpStore.getInstance(key).get("is_first");
    }

    /** 后台注册所得的 token，未注册时为 "" */
    public static String getId() {
        String key = qoneAppKey;
        if (key == null) {
            return "";
        }
        TokenManager manager = TokenManager.getInstance(key);
        // cachedToken is read while holding the manager's tokenLock, and null is reported as "".
        synchronized (manager.tokenLock) {
            return manager.cachedToken == null ? "" : manager.cachedToken;
        }
    }

    // 以下为设备的一般信息

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /** 1: Wi-Fi, 2: mobile, 0: none or unknown */
    public static int getNetworkType(Context context) {
        // A null context, a missing service, no active network or a disconnected one all give 0.
        // Any other connected type, not only mobile, gives 2.
        android.net.ConnectivityManager cm = context == null ? null
                : (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE of the context's resources */
    public static int getOrientation(Context context) {
        return context == null ? android.content.res.Configuration.ORIENTATION_UNDEFINED
                : context.getResources().getConfiguration().orientation;
    }

    public static int getScreenOrientation(Context context) {
        return getOrientation(context);
    }

    public static String getResolution(Context context) {
        // Gives width before height, for example "1080*2340". Unlike getOrientation, a null
        // context is not handled here.
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** 系统属性，读不到时为 def */
    public static String getSystemProperty(String key, String def) {
        try {
            // Calls the hidden SystemProperties.get(key, def) by reflection. Any failure,
            // including a missing class or method, returns def.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
                    .invoke(null, key, def);
            return value == null ? def : value.toString();
        } catch (Exception e) {
            return def;
        }
    }

    /** Whether this device asks for no floating icon; no device does in this app. */
    public static boolean shouldHideIcon() {
        return false;
    }

    public static String getAndroidId(Context context) {
        try {
            String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The android id kept on external storage by an earlier install; this app keeps none there. */
    public static String getAndroidIdSdCard(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        try {
            // Gets the Wi-Fi service through the application context. A null manager, null info,
            // null address or any exception gives "".
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
