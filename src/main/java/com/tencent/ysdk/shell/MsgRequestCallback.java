package com.tencent.ysdk.shell;

class MsgRequestCallback implements ResponseCallback {

  final AfterPayReceiver outer;
  final String payScene;
  final String payErrCode;

  MsgRequestCallback(AfterPayReceiver afterPayReceiver, String scene, String errCode) {
    outer = afterPayReceiver;
    payScene = scene;
    payErrCode = errCode;
  }

  public void handleResponse(MsgListResponse response) {
    if (response.resultCode == 0) {
      outer.pendingMsgs = response.msgItemMap;
      outer.handler.sendEmptyMessage(4);
      // 请求成功后最多再延迟重试一次
      if (outer.retryCount < 1) {
        com.tencent.ysdk.shell.ThreadManager.getInstance().scheduleDelayed(new RetryRequestTask(this),
            SdkConfig.getInstance().getAfterPayPullMsg() * 1000L);
      }
      outer.reportMsgResponse(response);
    } else {
      outer.reportMsgResponse(response);
      Logger.warn("YSDK MSGBOX", "get bad response");
    }
  }

  @Override
  public void onResult(Object baseResponse) {
    handleResponse((MsgListResponse) baseResponse);
  }
}
