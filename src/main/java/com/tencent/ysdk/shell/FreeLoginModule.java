/*
 * Logs ret and flag, then reports ret and msg to LoginEventReporter under YSDK_FREE_LOGIN_RESULT,
 * with flag and the given seconds as string params. result must not be null, since its fields are
 * read directly.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/** Reports the outcome of a free (cloud-game) login to YSDK's report server. */
public class FreeLoginModule {
    public static void reportResult(FreeLoginResult result, long timeSec) {
        Logger.info("YSDK_FREE_LOGIN", "free login result: ret=" + result.ret + " flag=" + result.flag);
        Map<String, String> params = new HashMap<String, String>();
        params.put("flag", String.valueOf(result.flag));
        params.put("time", String.valueOf(timeSec));
        LoginEventReporter.reportEventWithLogin("YSDK_FREE_LOGIN_RESULT", result.ret, result.msg, params);
    }
}
