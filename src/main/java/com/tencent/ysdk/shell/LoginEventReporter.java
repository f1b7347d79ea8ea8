/*
 * Forwards login events to GameReporter with the current time. It can take the platform and openid
 * from the current login.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class LoginEventReporter {
    public static void reportEvent(String type, int level, String name, int actionInfo, String msg, Map extMap) {
        Map extDataMap = extMap;
        // A null extra map becomes an empty HashMap, so GameReporter never receives null.
        if (extMap == null) {
            extDataMap = new HashMap();
        }
        GameReporter.reportEvent(type, level, name, actionInfo, msg, extDataMap, System.currentTimeMillis(), true);
    }

    public static void reportEventWithLogin(String type, int level, String name, Map extMap) {
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();
        // Passes the login's platform as actionInfo and its open_id as msg.
        reportEvent(type, level, name, userLoginRet.platform, userLoginRet.open_id, extMap);
    }
}
