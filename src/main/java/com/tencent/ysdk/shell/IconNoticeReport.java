/*
 * Reports icon notice popup events. Each public method copies the popup fields from buildPopParams
 * into a new map, adds uni_button_title for button events and calls report. report sends the event
 * through GameReporter and logs it only in debug mode.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class IconNoticeReport {
    /**
     * A null tips object gives an empty map, so the event is sent with only the extra fields its
     * caller adds. message_content is included only when the content is non-empty.
     */
    public static Map buildPopParams(FloatingTipsData tips) {
        Map params = new HashMap();
        if (tips != null) {
            params.put("pop_style", String.valueOf(tips.getPopStyle()));
            params.put("text", tips.getText());
            if (!tips.getMessageContent().isEmpty()) {
                params.put("message_content", tips.getMessageContent());
            }
            params.put("id", tips.getId());
            params.put("scene", tips.getScene());
        }

        return params;
    }

    public static void reportButtonExposure(FloatingTipsData tips, String buttonTitle) {
        Map params = new HashMap();
        params.putAll(buildPopParams(tips));
        params.put("uni_button_title", buttonTitle);
        report("YSDK_Icon_Notice_PopButtonExposure", params);
    }

    private static void report(String eventName, Map params) {
        GameReporter.reportUserEventWithType(eventName, 0, "", params, System.currentTimeMillis(), true, ReportAction.Default, "");
        if (SdkContext.getInstance().isDebugMode()) {
            Logger.log("FloatingTipsReport", "eventName:" + eventName + ", params:" + params);
        }
    }

    public static void reportExposure(FloatingTipsData tips) {
        Map params = new HashMap();
        params.putAll(buildPopParams(tips));
        report("YSDK_Icon_Notice_PopExposure", params);
    }

    public static void reportButtonClick(FloatingTipsData tips, String buttonTitle) {
        Map params = new HashMap();
        params.putAll(buildPopParams(tips));
        params.put("uni_button_title", buttonTitle);
        // A button click is reported under the PopButtonClickToJump event name, separate from
        // reportClickToJump's PopClickToJump.
        report("YSDK_Icon_Notice_PopButtonClickToJump", params);
    }

    public static void reportClickToJump(FloatingTipsData tips) {
        Map params = new HashMap();
        params.putAll(buildPopParams(tips));
        report("YSDK_Icon_Notice_PopClickToJump", params);
    }

    public static void reportClickToLess(FloatingTipsData tips) {
        Map params = new HashMap();
        params.putAll(buildPopParams(tips));
        report("YSDK_Icon_Notice_PopClickToLess", params);
    }
}
