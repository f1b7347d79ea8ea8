/*
 * Rebuilds an anti-addiction report from a failed callback's tag and params, then posts it again
 * through RequestDispatcher.
 */
package com.tencent.ysdk.shell;

class RetryRunnable implements Runnable {
    final AntiAddictCallback callback;

    RetryRunnable(AntiAddictCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        RequestDispatcher.getInstance().post(this.callback.owner.buildTask(this.callback.tag, this.callback.params));
    }
}
