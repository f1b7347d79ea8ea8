/*
 * Static helpers that each put one group of report fields, as strings, into a caller's raw map.
 * The groups are time and os, result and user, app ids and version, SDK and plugin versions,
 * device, event, channel, session, and environment. Callers pick and combine them, and a later
 * call overwrites any key already present.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.os.Build;

import com.tencent.ysdk.shell.framework.AppLifecycle;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.Map;

/**
 * 填充事件上报的公共字段
 */
public class ReportFieldFiller {

    public static void addBaseInfo(Map map) {
        map.put("report_time", String.valueOf(System.currentTimeMillis()));
        map.put("os", "android");
    }

    /**
     * A null msg or openId becomes an empty string, so these keys never hold null.
     */
    public static void addResultInfo(int code, String msg, int platform, String openId, Map map) {
        map.put("ret", String.valueOf(code));
        map.put("msg", msg == null ? "" : msg);
        addUserInfo(map, openId, platform);
    }

    public static void addUserInfo(Map map, String openId, int platform) {
        map.put("openid", openId == null ? "" : openId);
        map.put("platform", String.valueOf(platform));
    }

    public static void addAppInfo(Map map) {
        YSDKCore core = YSDKCore.getInstance();
        Context ctx = core.getAppContext();
        map.put("appid", core.getQqAppId());
        map.put("wx_appid", core.getWxAppId());
        map.put("offerid", core.getOfferId());
        map.put("pkg", ctx == null ? "" : ctx.getPackageName());
        // With no app context, pkg and app_version are empty strings instead of the call failing.
        map.put("app_version", ctx == null ? "" : PackageInfoUtil.getVersionNameOf(ctx, ctx.getPackageName()));
    }

    public static void addSdkInfo(Map map) {
        map.put("ysdk_version", YSDKCore.getInstance().getSdkVersion());
        map.put("plugin_version", String.valueOf(YSDKCore.getInstance().getPluginVersion()));
    }

    public static void addDeviceInfo(Map map) {
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        map.put("os_version", Build.VERSION.RELEASE);
    }

    public static void addEventInfo(Map map, String action, long costTime, int code, String msg, int platform,
            Map custom) {
        map.put("event_name", action);
        // costTime is stored under event_start as a decimal string.
        map.put("event_start", String.valueOf(costTime));
        map.put("event_ret", String.valueOf(code));
    }

    public static void addChannelInfo(Map map) {
        map.put("channel", YSDKCore.getInstance().getChannelId());
        map.put("reg_channel", LoginManager.getInstance().getRegChannel());
    }

    public static void addSessionInfo(Map map) {
        map.put("session_id", AppLifecycle.getSessionId());
    }

    public static void addEnvInfo(Map map) {
        // "test" when YSDKCore reports the test environment, otherwise "formal".
        map.put("env", SandboxEnv.isSandbox() ? "test" : "formal");
    }

    /**
     * The four groups share no keys, so every field of each group ends up in the map whatever the
     * order.
     */
    public static void addErrorInfo(Map map) {
        addBaseInfo(map);
        addAppInfo(map);
        addSdkInfo(map);
        addDeviceInfo(map);
    }
}
