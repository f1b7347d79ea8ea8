/*
 * Reports coupon popup events on the pay page. Each public method builds a fresh parameter map
 * from a CouponItem and the current login result, then passes it to report, which sends it through
 * GameReporter and logs it. reportClose also sets closeType before sending. reportButtonClick,
 * reportButtonExposure and reportClose return without reporting when the item is null.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class CouponPopReport {
    /**
     * Builds the shared parameters. open_appid is the WeChat app id for a WX login, the QQ app id
     * for a QQ login and an empty string otherwise. Coupon fields are added only for popup type 1.
     */
    private static Map buildReportParams(CouponItem couponItem) {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        ePlatform loginPlatform = ePlatform.getEnum(loginRet.platform);
        String openAppId = "";
        if (loginPlatform == ePlatform.WX) {
            openAppId = SdkContext.getInstance().getWxAppId();
        } else if (loginPlatform == ePlatform.QQ) {
            openAppId = SdkContext.getInstance().getQqAppId();
        }

        Map params = new HashMap();
        // pop_style is "2" when DeviceInfo.getNetworkType returns 1 and "1" for any other value.
        params.put("pop_style", DeviceInfo.getNetworkType(SdkContext.getInstance().getApplication()) == 1 ? "2" : "1");
        params.put("title", couponItem.getTitle());
        params.put("pop_id", String.valueOf(couponItem.getPopupConfId()));
        params.put("openid", loginRet.open_id);
        params.put("open_appid", openAppId);
        params.put("pop_type", String.valueOf(couponItem.getPopupType()));
        params.put("button_title", couponItem.getButtonText());

        // For popup type 1 the gift, template, threshold and value fields are added. If the item
        // has already been shown, button_title is replaced with the after-receive text; for
        // example, a type 1 item with isShown true reports getAfterRecvButtonText instead of
        // getButtonText.
        if (couponItem.getPopupType() == 1) {
            params.put("coupon_present_id", couponItem.getGiftId());
            params.put("coupon_template_id", couponItem.getTemplateId());
            params.put("coupon_threshold", couponItem.getThresholdText());
            params.put("coupon_value", couponItem.getCouponValue());
            if (couponItem.isShown()) {
                params.put("button_title", couponItem.getAfterRecvButtonText());
            }
        }

        return params;
    }

    private static void report(String eventName, Map params) {
        // Sends the event stamped with the current time, type 0, an empty string argument, flag
        // true and ReportAction.Default.
        GameReporter.reportUserEventWithType(eventName, 0, "", params, System.currentTimeMillis(), true, ReportAction.Default, "");
        Logger.log("YSDKPayMoreReport", "eventName:" + eventName + "\nparams:" + params);
        // The event is logged once on every call and a second time when debug mode is on.
        if (SdkContext.getInstance().isDebugMode()) {
            Logger.log("YSDKPayMoreReport", "eventName:" + eventName + ", params:" + params);
        }
    }

    public static void reportButtonClick(CouponItem couponItem) {
        if (couponItem == null)
            return;
        report("YSDK_PayPage_Coupon_Pop_ButtonClick", new HashMap(buildReportParams(couponItem)));
    }

    public static void reportButtonExposure(CouponItem couponItem) {
        if (couponItem == null) {
            return;
        }
        report("YSDK_PayPage_Coupon_Pop_ButtonExposure", new HashMap(buildReportParams(couponItem)));
    }

    public static void reportClose(CouponItem couponItem) {
        if (couponItem == null) {
            return;
        }
        Map params = new HashMap(buildReportParams(couponItem));
        // closeType is always "1" for this event.
        params.put("closeType", "1");
        report("YSDK_PayPage_Coupon_PopClose", params);
    }

    public static void reportExposure(CouponItem couponItem) {
        report("YSDK_PayPage_Coupon_PopExposure", new HashMap(buildReportParams(couponItem)));
    }
}
