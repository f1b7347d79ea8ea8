package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/** Errors of the cloud-game login, to the log and to YSDK's report server. */
public class CloudGameLog {
    public static void reportError(String msg) {
        Logger.error("YSDK_CG_LOGIN", msg);
        Map<String, String> params = new HashMap<String, String>();
        params.put("msg", String.valueOf(msg));
        LoginEventReporter.reportEventWithLogin("YSDK_CG_LOGIN_ERROR", -1, String.valueOf(msg), params);
    }
}
