/*
 * Reports named statistic events with parameter maps. A nested enum supplies numeric codes for
 * message-box responses that came back null.
 */
package com.tencent.ysdk.shell;

import java.util.Map;

public interface StatReporter {
   boolean report(String eventName, Map params, boolean realTime);

   boolean reportDetailed(String eventName, boolean success, long duration, long size, Map params, Map extras, boolean realTime);

   String getVersion();

   public static enum MsgBoxErrorCode {
      PULL_CONFIG_RESPONSE_NULL(1001),
      MSGBOX_RESPONSE_NULL(1002),
      ICON_CONFIG_RESPONSE_NULL(1003);

      int code;

      private MsgBoxErrorCode(int code) {
         this.code = code;
      }

      public int getCode() {
         return this.code;
      }
   }
}
