/*
 * Each refresh builds an action-12 duration report from the current login result, carrying the
 * seconds played since the last report. It then restarts that count and posts the request with the
 * callback given at construction.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 防沉迷游戏时长统计任务（YSDKGameDuration）：每 5 分钟上报一次上次上报以来的游戏秒数（action 12），
 * 回包中的剩余时长与时长类指令交给回调处理。
 */
public class GameDurationTask extends DurationTask {
    private final RequestCallback<TimeLimitResponse> callback;
    private final boolean visitor;
    /**
     * Set at construction, so the first report counts from the moment the task was created.
     */
    private long lastReportTimeMs = System.currentTimeMillis();

    public GameDurationTask(RequestCallback<TimeLimitResponse> callback, boolean visitor) {
        super("YSDKGameDuration");
        this.callback = callback;
        this.visitor = visitor;
    }

    /**
     * 上次上报以来的游戏秒数
     */
    public int getDuration() {
        // Adding 500 ms rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
        return (int) ((System.currentTimeMillis() - lastReportTimeMs + 500L) / 1000);
    }

    @Override
    public int getTotal() {
        return 5;
    }

    @Override
    protected int getOffset() {
        return 0;
    }

    @Override
    public void refresh() {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        DurationReportParams params = new DurationReportParams();
        params.action = 12;
        params.platform = ePlatform.getEnum(loginRet.platform);
        params.openId = loginRet.open_id;
        params.duration = getDuration();
        params.background = visitor ? 1 : 0;
        // The clock is reset before posting, so the next report counts from now whether or not
        // this request succeeds.
        lastReportTimeMs = System.currentTimeMillis();
        RequestDispatcher.getInstance().post(new DurationReportRequest(params, callback));
    }
}
