/*
 * Records the first auth request's success in results[0], then posts the second AuthRequest. That
 * request's callback gets this object, so both steps share the one array and manager.
 */
package com.tencent.ysdk.shell;

class FirstAuthCallback implements ResponseCallback<ApiResult> {
   final boolean[] results;
   final MsgListResponse manager;

   FirstAuthCallback(MsgListResponse manager, boolean[] results) {
      this.manager = manager;
      this.results = results;
   }

   @Override
   public void onResult(ApiResult result) {
      this.results[0] = result.code == 0;
      AuthRequest request = new AuthRequest(3, false, manager.scene, new SecondAuthCallback(this));
      RequestDispatcher.getInstance().post(request);
   }
}
