/*
 * Handles the response to one push-message request made by AfterPayReceiver.requestMsgs. It keeps
 * the scene and error code so that RetryRequestTask can resend the same request. A success stores
 * the messages, signals the receiver's handler and may schedule one retry, and every response is
 * reported.
 */
package com.tencent.ysdk.shell;

class MsgRequestCallback implements ResponseCallback {

  final AfterPayReceiver receiver;
  final String payScene;
  final String payErrCode;

  MsgRequestCallback(AfterPayReceiver afterPayReceiver, String scene, String errCode) {
    receiver = afterPayReceiver;
    payScene = scene;
    payErrCode = errCode;
  }

  public void handleResponse(MsgListResponse response) {
    if (response.resultCode == 0) {
      // Replaces the previous map rather than merging into it, so a retry's result supersedes the
      // first one.
      receiver.pendingMsgs = response.msgItemMap;
      receiver.handler.sendEmptyMessage(4);
      // 请求成功后最多再延迟重试一次
      if (receiver.retryCount < 1) {
        ThreadManager.getInstance().scheduleDelayed(new RetryRequestTask(this),
            SdkConfig.getInstance().getAfterPayPullMsg() * 1000L);
      }
      receiver.reportMsgResponse(response);
    } else {
      receiver.reportMsgResponse(response);
      Logger.warn("YSDK MSGBOX", "get bad response");
    }
  }

  @Override
  public void onResult(Object baseResponse) {
    handleResponse((MsgListResponse) baseResponse);
  }
}
