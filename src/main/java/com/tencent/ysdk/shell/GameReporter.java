/*
 * Builds and sends analytics events. The public report methods pick an event name and add
 * event-type, page or cloud fields. Every path except reportError ends in reportEventInternal,
 * which merges those maps, fills standard fields through ReportFieldFiller and hands the result to
 * EventReportManager. Methods that take no platform or open id read them from LoginManager's
 * current login result. A failure while filling fields is itself reported as a YSDK_Report_Error
 * event, and the original event is still sent.
 */
package com.tencent.ysdk.shell;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class GameReporter {
    /**
     * The caller's customInfo map is filled in place with cloud and switch fields before sending,
     * so a map passed in is changed; a null map is replaced by a new one.
     */
    public static void reportLoginFail(int retCode, String retMsg, int platform, String openId, Map customInfo, long costTime, boolean isImmediate, ReportAction reportType, String reportTarget) {
        if (customInfo == null) {
            customInfo = new HashMap();
        }
        fillCloudBaseInfo(retCode, customInfo, platform);
        reportEventWithType("YSDK_User_Login_Fail", retCode, retMsg, platform, openId, customInfo, costTime, isImmediate, reportType, reportTarget);
    }

    /**
     * Pay events use fillCloudInfo rather than fillCloudBaseInfo, take the platform and open id
     * from the current login, and are always sent immediately.
     */
    public static void reportPayBuyGoods(int retCode, String retMsg, Map customInfo, long costTime, ReportAction reportType, String reportTarget) {
        if (customInfo == null) {
            customInfo = new HashMap();
        }
        fillCloudInfo(retCode, customInfo);
        reportUserEventWithType("YSDK_Pay_BuyGoods", retCode, retMsg, customInfo, costTime, true, reportType, reportTarget);
    }

    /**
     * cloudLoginChannel uses the platform from the stored login result when that result's ret is
     * 0, and otherwise uses the platform recorded in the cloud info. For example, a stored ret of
     * 1 makes the channel come from CloudConfig's info.
     */
    private static void fillCloudInfo(int retCode, Map customInfo) {
        CGInfo info = CloudConfig.getInstance().getCloudInfo();
        customInfo.put("isCloudEnv", CodecUtils.fromBoolean(CloudConfig.getInstance().isCloudEnv()));
        customInfo.put("cloudRet", retCode + "");
        customInfo.put("cloudYybGuid", info.getYybInfo().getGuid());
        customInfo.put("cloudLoginMode", String.valueOf(info.getLoginMode()));
        UserLoginRet ret = new UserLoginRet();
        LoginManager.getInstance().loadLoginRet(ret);
        String cloudChannel = info.getPlatform().platformStr();
        customInfo.put("cloudLoginChannel", ret.ret == 0 ? ePlatform.getEnum(ret.platform).platformStr() : cloudChannel);
    }

    /**
     * Unlike fillCloudInfo, this takes the channel from the platform argument through pfStr. It
     * also adds the cloud biz id and the current message-box and icon switch states.
     */
    private static void fillCloudBaseInfo(int retCode, Map customInfo, int platform) {
        CGInfo info = CloudConfig.getInstance().getCloudInfo();
        customInfo.put("cloudRet", retCode + "");
        customInfo.put("cloudYybGuid", info.getYybInfo().getGuid());
        customInfo.put("isCloudEnv", CodecUtils.fromBoolean(CloudConfig.getInstance().isCloudEnv()));
        customInfo.put("cloudLoginMode", String.valueOf(info.getLoginMode()));
        customInfo.put("cloudLoginChannel", ePlatform.getEnum(platform).pfStr());
        customInfo.put("cloudBizId", CloudConfig.getInstance().getCloudBizId());
        customInfo.put("push_enable", String.valueOf(ConfigReader.getBoolean("YSDK_MSG_BOX_SWITCH", true)));
        customInfo.put("icon_enable", String.valueOf(ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)));
    }

    public static void reportPayNotify(int retCode, String retMsg, Map customInfo, long costTime, ReportAction reportType, String reportTarget) {
        if (customInfo == null) {
            customInfo = new HashMap();
        }
        fillCloudInfo(retCode, customInfo);
        reportUserEventWithType("YSDK_Pay_Notify", retCode, retMsg, customInfo, costTime, true, reportType, reportTarget);
    }

    public static void reportPayResult(PayRet ret) {
        // costTime is passed as the current time, so reportEventInternal computes a duration of
        // about 0 ms.
        reportPayNotify(ret.flag, ret.msg, null, System.currentTimeMillis(), ReportAction.Default, "");
    }

    public static void reportRecharge(int retCode, String retMsg, Map customInfo, long costTime, ReportAction reportType, String reportTarget) {
        if (customInfo == null) {
            customInfo = new HashMap();
        }
        fillCloudInfo(retCode, customInfo);
        reportUserEventWithType("YSDK_Pay_ReCharge", retCode, retMsg, customInfo, costTime, true, reportType, reportTarget);
    }

    public static void reportEvent(String action, int retCode, String retMsg, int platform, String openId, Map customInfo, long costTime, boolean isImmediate) {
        reportEventInternal(action, retCode, retMsg, platform, openId, null, customInfo, costTime, isImmediate);
    }

    /**
     * event_type and event_target are added only when reportType is non-null; otherwise an empty
     * typeInfo map is passed on.
     */
    public static void reportEventWithType(String action, int retCode, String retMsg, int platform, String openId, Map customInfo, long costTime, boolean isImmediate, ReportAction reportType, String reportTarget) {
        Map typeInfo = new HashMap();
        if (reportType != null) {
            typeInfo.put("event_type", reportType.getValue());
            typeInfo.put("event_target", reportTarget);
        }
        reportEventInternal(action, retCode, retMsg, platform, openId, typeInfo, customInfo, costTime, isImmediate);
    }

    private static void reportEventInternal(String action, int retCode, String retMsg, int platform, String openId, Map typeInfo, Map customInfo, long costTime, boolean isImmediate) {
        // A retCode of 0 alone marks success. costTime is treated as a start timestamp: a positive
        // value gives the elapsed milliseconds, so a start 250 ms ago yields 250, while 0 or a
        // negative value yields -1.
        boolean isSuccess = retCode == 0;
        long detailClientTime = costTime > 0 ? System.currentTimeMillis() - costTime : -1L;
        // When typeInfo is given, addData is that same map, so fields are written into the
        // caller-built map. customInfo entries are copied in afterwards and overwrite type or
        // sandbox entries that share a key.
        Map addData = typeInfo != null ? typeInfo : new HashMap();
        if (SandboxEnv.isSandbox()) {
            addData.put("qone", DeviceInfo.getQone());
            addData.put("runEnv", "sandbox");
        }
        if (customInfo != null) {
            addData.putAll(customInfo);
        }
        // The fillers run in this order, and a throw stops the remaining ones, leaving addData
        // partly filled. The map is then tagged with failedEventName and passed to reportError,
        // which writes its stack-trace fields into this same map. Those error fields therefore
        // also appear in the event sent below.
        try {
            ReportFieldFiller.addBaseInfo(addData);
            ReportFieldFiller.addResultInfo(retCode, retMsg, platform, openId, addData);
            ReportFieldFiller.addUserInfo(addData, openId, platform);
            ReportFieldFiller.addAppInfo(addData);
            ReportFieldFiller.addSdkInfo(addData);
            ReportFieldFiller.addDeviceInfo(addData);
            ReportFieldFiller.addEventInfo(addData, action, costTime, retCode, retMsg, platform, customInfo);
            ReportFieldFiller.addChannelInfo(addData);
            ReportFieldFiller.addSessionInfo(addData);
            ReportFieldFiller.addEnvInfo(addData);
        } catch (Throwable th) {
            addData.put("failedEventName", action);
            reportError(addData, th);
        }
        // customInfo is passed here both merged inside addData and as its own argument.
        EventReportManager.getInstance().reportDetailed(action, isSuccess, detailClientTime, -1L, addData, customInfo, isImmediate);
    }

    public static void reportSimpleEvent(String eventKey, int retCode, String errorMsg, Map customInfo) {
        // Passing the current time as costTime makes the reported duration about 0, and the event
        // is sent immediately.
        reportUserEvent(eventKey, retCode, errorMsg, customInfo, System.currentTimeMillis(), true);
    }

    public static void reportUserEvent(String action, int retCode, String retMsg, Map customInfo, long costTime, boolean isImmediate) {
        UserLoginRet ret = LoginManager.getInstance().getUserLoginRet();
        reportEventInternal(action, retCode, retMsg, ret.platform, ret.open_id, null, customInfo, costTime, isImmediate);
    }

    public static void reportUserEventWithType(String action, int retCode, String retMsg, Map customInfo, long costTime, boolean isImmediate, ReportAction reportType, String reportTarget) {
        UserLoginRet ret = LoginManager.getInstance().getUserLoginRet();
        Map typeInfo = new HashMap();
        if (reportType != null) {
            typeInfo.put("event_type", reportType.getValue());
            typeInfo.put("event_target", reportTarget);
        }
        reportEventInternal(action, retCode, retMsg, ret.platform, ret.open_id, typeInfo, customInfo, costTime, isImmediate);
    }

    public static void reportPageEvent(String action, int retCode, String retMsg, Map customInfo, long costTime, boolean isImmediate, ReportPage pageType, String pageId, String pvid, ReportAction reportType, String reportTarget) {
        Map typeInfo = new HashMap();
        typeInfo.put("page_id", pageId);
        typeInfo.put("page_type", pageType.getType());
        typeInfo.put("pv_id", pvid);
        if (reportType != null) {
            typeInfo.put("event_type", reportType.getValue());
            typeInfo.put("event_target", reportTarget);
        }
        UserLoginRet ret = LoginManager.getInstance().getUserLoginRet();
        reportEventInternal(action, retCode, retMsg, ret.platform, ret.open_id, typeInfo, customInfo, costTime, isImmediate);
    }

    /**
     * Bypasses reportEventInternal and its fillers. The full stack trace is stored under
     * failedEventMessage, and the error event is sent immediately with failure status.
     */
    public static void reportError(Map customInfo, Throwable throwable) {
        if (customInfo == null) {
            customInfo = new HashMap();
        }
        customInfo.put("failedEventMessage", Log.getStackTraceString(throwable));
        ReportFieldFiller.addErrorInfo(customInfo);
        EventReportManager.getInstance().reportDetailed("YSDK_Report_Error", false, -1L, -1L, customInfo, null, true);
    }

    /**
     * Mirrors reportLoginFail with the success event name; whether the event counts as a success
     * still depends only on retCode being 0.
     */
    public static void reportLoginSuccess(int retCode, String retMsg, int platform, String openId, Map customInfo, long costTime, boolean isImmediate, ReportAction reportType, String reportTarget) {
        if (customInfo == null) {
            customInfo = new HashMap();
        }
        fillCloudBaseInfo(retCode, customInfo, platform);
        reportEventWithType("YSDK_User_Login_Success", retCode, retMsg, platform, openId, customInfo, costTime, isImmediate, reportType, reportTarget);
    }
}
