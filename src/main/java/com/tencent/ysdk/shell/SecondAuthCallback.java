/*
 * Stores the second request's success in results[1]. It then derives a display code and a report
 * code from both flags, shows the pay result, reports it, and finally asks the manager to refresh.
 */
package com.tencent.ysdk.shell;

class SecondAuthCallback implements ResponseCallback<ApiResult> {
   private FirstAuthCallback outer;

   SecondAuthCallback(FirstAuthCallback outer) {
      this.outer = outer;
   }

   @Override
   public void onResult(ApiResult result) {
      boolean[] intResults = this.outer.results;
      intResults[1] = result.code == 0;
      boolean[] authResults = this.outer.results;
      MsgListResponse manager = this.outer.manager;
      int displayResult;
      int reportCode;
      String reportPayCode;
      // Both succeeded gives display 5, report 1 and success true. Only the first succeeded gives
      // 8 and 2. When the first failed, display is 7, with report 3 if the second succeeded or 4
      // if not.
      if (authResults[0] && authResults[1]) {
         displayResult = 5;
         manager.showPayResult(manager.toastInfo.getMessageContent(), manager.toastInfo.getHighlightText(), displayResult);
         reportCode = 1;
         ReportEvent.report(true, String.valueOf(displayResult), String.valueOf(reportCode), manager.scene);
      } else {
         if (authResults[0]) {
            displayResult = 8;
            manager.showPayResult(manager.toastInfo.getMessageContent(), manager.toastInfo.getHighlightText(), displayResult);
            reportPayCode = String.valueOf(displayResult);
            reportCode = 2;
            ReportEvent.report(false, reportPayCode, String.valueOf(reportCode), manager.scene);
         } else {
            displayResult = authResults[1] ? 7 : 7;
            manager.showPayResult(manager.toastInfo.getMessageContent(), manager.toastInfo.getHighlightText(), displayResult);
            reportCode = authResults[1] ? 3 : 4;
            reportPayCode = String.valueOf(displayResult);
            ReportEvent.report(false, reportPayCode, String.valueOf(reportCode), manager.scene);
         }
      }

      manager.refreshIfLogin();
   }
}
