/*
 * Turns message-box tip events into report events: each public method passes a fixed event name,
 * the message and business ids, and at most one extra key/value pair to report(). report() builds
 * the parameter map and hands it through reportEvent() to LoginEventReporter with ret 0 and msg
 * "msgbox".
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/** Reports of the message box's tips (shown, checked, closed, dismissed, clicked) to YSDK's report server. */
public class MsgReporter {
    public static void reportShown(String messageId, String bussinessId) {
        report("YSDK_MsgBox_TIP_SHOW", messageId, bussinessId, null, null);
    }

    public static void reportCheck(String messageId, String bussinessId) {
        report("YSDK_MsgBox_TIP_CHECK", messageId, bussinessId, null, null);
    }

    /** closeType 1: the close button, 2: closed by itself. */
    public static void reportClose(String messageId, String bussinessId, int closeType) {
        report("YSDK_MsgBox_TIP_CLOSE", messageId, bussinessId, "close_type", String.valueOf(closeType));
    }

    public static void reportDismissed(String messageId, String bussinessId, int durationMs) {
        report("YSDK_MsgBox_TIP_DISMISS", messageId, bussinessId, "duration", String.valueOf(durationMs));
    }

    public static void reportEvent(String event, int ret, String msg, Map<String, String> params) {
        LoginEventReporter.reportEventWithLogin(event, ret, msg, params);
    }

    /**
     * String.valueOf keeps a null id as the text "null" rather than leaving the key out; the extra
     * pair goes in only when key is non-null, so shown and check events carry just the two ids.
     */
    private static void report(String event, String messageId, String bussinessId, String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pushId", String.valueOf(messageId));
        params.put("bussinessId", String.valueOf(bussinessId));
        if (key != null) {
            params.put(key, value);
        }
        reportEvent(event, 0, "msgbox", params);
    }
}
