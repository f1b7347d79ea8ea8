/*
 * Reports the outcome of an anti-addiction report request. A success is only logged. A failure
 * schedules the same report again through RetryRunnable, waiting longer each time. The retry
 * counter lives on the owning AntiAddictModule, so every callback of that module shares it. The
 * class also declares the listener for the prompt window.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * 防沉迷回调类，负责处理SDK响应结果
 */
class AntiAddictCallback implements ResponseCallback<SimpleResult> {

    final AntiAddictModule owner;
    final ReportParams params;

    final String tag;

    AntiAddictCallback(AntiAddictModule module, String tag, ReportParams params) {
        this.owner = module;
        this.tag = tag;
        this.params = params;
    }

    @Override
    public void onResponse(SimpleResult simpleResult) {
        // Two retries at most. First failure: count 0 to 1, retry in 5000 ms. Second: 1 to 2,
        // retry in 10000 ms. A third failure sees count 2 and falls through to the reset.
        if (simpleResult.code == 0) {
            Logger.debug("YSDK.AntiAddictModule", this.tag + this.params.duration);
        } else if (this.owner.retryCount < 2) {
            this.owner.retryCount++;
            Logger.error("YSDK.AntiAddictModule", this.tag + this.params.duration + ", 重试次数：" + this.owner.retryCount);
            // retry later, waiting 5 seconds more for each attempt
            ThreadManager.getInstance().runDelayed(new RetryRunnable(this), this.owner.retryCount > 0 ? this.owner.retryCount * 5000L : 5000L);
            return;
        }
        // Reached on success or once retries run out, so the next report starts counting from
        // zero.
        this.owner.retryCount = 0;
    }

    /**
     * 防沉迷提示窗口的状态回调
     */
    public interface Listener {
      void onResult(AntiAddictRet ret);

      void onFailure(int code);

      void onHide();

      void onStart();

      void onDestroy();
    }
}
