/*
 * Runnable that MsgRequestCallback schedules after a successful response, which resends the same
 * after-pay message request once.
 */
package com.tencent.ysdk.shell;

class RetryRequestTask implements Runnable {
    final MsgRequestCallback callback;

    RetryRequestTask(MsgRequestCallback msgRequestCallback) {
        this.callback = msgRequestCallback;
    }

    public void run() {
        Logger.debug("DataSourceAfterPay", "requestMsgs retry");
        // Incrementing before the request means the next callback sees retryCount 1 and schedules
        // no further retry.
        callback.receiver.retryCount++;
        callback.receiver.requestMsgs(callback.payScene, callback.payErrCode);
    }
}
