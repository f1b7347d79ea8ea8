/*
 * Handles pipe events by numeric code. Each code is tested in its own if, so a known code runs
 * exactly one branch and an unknown code is only logged. The returned map is null on every path.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Map;

public class PipeEventDispatcher {
   public static Map dispatchEvent(int eventCode, Map dataMap) {
      Logger.info("pipe_handler", "dispatchEvent: " + eventCode);
      if (eventCode == 1) {
         Logger.info("pipe_handler", "handle EVENT_MARK_SANDBOX event");
         SandboxMarker.mark(dataMap);
      }

      if (eventCode == 16) {
         Logger.info("pipe_handler", "handle EVENT_FREE_LOGIN event");
         String loginInfo = (String)dataMap.get("loginInfo");
         String sessionType = (String)dataMap.get("sessionType");
         String sessionId = (String)dataMap.get("sessionId");
         // The session type and id are stored even when loginInfo is missing. Only an empty
         // loginInfo is skipped, with a warning.
         LoginSession.setSessionType(sessionType);
         LoginSession.setSessionId(sessionId);
         if (TextUtils.isEmpty(loginInfo)) {
            Logger.warn("pipe_handler", "loginInfo is null");
         } else {
            CloudConfig.getInstance().setLoginInfo(loginInfo);
         }
      }

      if (eventCode == 302) {
         Logger.info("pipe_handler", "handle EVENT_PAY_CALLBACK event");
         PayCallbackDispatcher.getInstance().dispatch(dataMap);
      }

      if (eventCode == 402) {
         Logger.info("pipe_handler", "handle EVENT_PLUGIN_QQ_LOGIN event");
         LoginManager.getInstance().login(ePlatform.QQ);
      }

      return null;
   }
}
