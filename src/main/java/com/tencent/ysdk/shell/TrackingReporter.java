package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/** Reports what became of a message's link or picture (a status or a load time) under a key made of the url and the message's ids. */
public class TrackingReporter {
    public static String buildKey(String url, String messageId, String businessId) {
        return url + "|" + messageId + "|" + businessId;
    }

    public static void report(long value, String key, String source) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", String.valueOf(value));
        params.put("key", key);
        params.put("source", source);
        LoginEventReporter.reportEventWithLogin("YSDK_MsgBox_TRACKING", 0, key, params);
    }
}
