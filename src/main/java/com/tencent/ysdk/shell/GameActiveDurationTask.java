/*
 * Periodically reports how long the game has been active since the last successful report, but
 * only inside a server-configured time window. refresh() picks the elapsed seconds: either since
 * lastReportTimeMs, or from it up to the window end once the window has passed. reportDuration()
 * posts that value once the current interval is reached. A successful response moves
 * lastReportTimeMs forward and widens the interval by a step, up to a maximum. When neither case
 * applies, the task removes itself from DurationTracker under its own name.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.UUID;

public class GameActiveDurationTask extends DurationTask {
    /**
     * These four values are read once, at class initialization, from the login info. Start and end
     * are multiplied by 1000, so the server values are seconds and the fields hold milliseconds.
     */
    private static final long endTimeMs = (ServerConfigManager.getInstance().getLoginInfo().getReportEndTimestamp() * 1000L);
    private static final int intervalStepMinutes = ServerConfigManager.getInstance().getLoginInfo().getReportIntervalStep();
    private static final int maxIntervalMinutes = ServerConfigManager.getInstance().getLoginInfo().getMaxReportInterval();
    private static final long startTimeMs = (ServerConfigManager.getInstance().getLoginInfo().getReportStartTimestamp() * 1000L);
    /**
     * Starts at construction time, so the first report covers the time since this task was
     * created.
     */
    private long lastReportTimeMs = System.currentTimeMillis();
    /**
     * Minutes that must pass before a report is sent. It grows after each successful report.
     */
    private int reportIntervalMinutes;

    public GameActiveDurationTask(int reportIntervalMinutes) {
        super("YSDKGameActiveDuration");
        this.reportIntervalMinutes = reportIntervalMinutes;
    }

    /**
     * Makes the same choice as refresh() but has no side effects. It returns -1 when neither
     * branch applies.
     */
    public int getCurrentDuration() {
        long now = System.currentTimeMillis();
        if (inTimeWindow(now)) {
            return elapsedSeconds(now);
        }
        if (isLastTimeInWindow()) {
            return remainingSeconds();
        }
        return -1;
    }

    // Reports once the current interval (less a two-second margin) has passed, and past the window
    // end reports the last partial period at once
    private void reportDuration(final int durationSeconds, final long now) {
        // With reportIntervalMinutes at 5, the threshold is 298 seconds. An elapsed value of 298
        // reports, while 297 waits for a later refresh.
        if (durationSeconds >= (this.reportIntervalMinutes * 60) - 2 || now > endTimeMs) {
            ReportParams reportParams = buildReportParams();
            reportParams.duration = durationSeconds;
            reportParams.requestId = UUID.randomUUID().toString();
            // A non-zero result changes nothing, so the next refresh reports the longer duration
            // measured from the same lastReportTimeMs.
            ReportRequest reportRequest = new ReportRequest(reportParams, new ResponseCallback<SimpleResult>() {
                @Override
                public void onResponse(SimpleResult simpleResult) {
                    if (simpleResult.resultCode == 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("上报时长:");
                        sb.append(durationSeconds);
                        Logger.info("GameActiveDurationTask", sb.toString());
                        // Uses the time captured when refresh ran, not the response time, so time
                        // spent waiting on the network counts toward the next report.
                        GameActiveDurationTask.this.lastReportTimeMs = now;
                        // For example, with interval 5, step 5 and max 12, successive successful
                        // reports give 5, 10, 12, 12.
                        GameActiveDurationTask.this.reportIntervalMinutes = GameActiveDurationTask.this.reportIntervalMinutes + GameActiveDurationTask.intervalStepMinutes;
                        GameActiveDurationTask.this.reportIntervalMinutes = Math.min(GameActiveDurationTask.this.reportIntervalMinutes, GameActiveDurationTask.maxIntervalMinutes);
                    }
                }
            });
            RequestDispatcher.getInstance().post(reportRequest);
        }
    }

    private boolean inTimeWindow(long timeMs) {
        return timeMs >= startTimeMs && timeMs <= endTimeMs;
    }

    private int elapsedSeconds(long now) {
        // Adding 500 before dividing rounds to the nearest second. For example, 299,600 ms elapsed
        // becomes 300,100 / 1000 = 300.
        return (int) (now - this.lastReportTimeMs + 500L) / 1000;
    }

    private boolean isLastTimeInWindow() {
        return this.lastReportTimeMs >= startTimeMs && this.lastReportTimeMs <= endTimeMs;
    }

    private ReportParams buildReportParams() {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        int loginType = 1;
        // The guest platform sends the pay token instead of the access token.
        String accessToken = loginRet.platform == ePlatform.Guest.val() ? loginRet.getPayToken() : loginRet.getAccessToken();
        ePlatform platform = ePlatform.getEnum(loginRet.platform);
        String extraToken = "";
        // WX sets loginType 2 and uses its app id as extraToken. QQ keeps loginType 1 with the QQ
        // app id. Any other platform keeps 1 with an empty extraToken.
        if (platform == ePlatform.WX) {
            extraToken = YSDKCore.getInstance().getWxAppId();
            loginType = 2;
        } else if (platform == ePlatform.QQ) {
            extraToken = YSDKCore.getInstance().getQqAppId();
        }
        ReportParams reportParams = new ReportParams();
        reportParams.platform = platform;
        reportParams.token = accessToken;
        reportParams.appId = YSDKCore.getInstance().getQqAppId();
        reportParams.extraToken = extraToken;
        reportParams.openId = loginRet.open_id;
        reportParams.loginType = loginType;
        return reportParams;
    }

    private int remainingSeconds() {
        return (int) (endTimeMs - this.lastReportTimeMs + 500L) / 1000;
    }

    public int getReportIntervalMinutes() {
        return this.reportIntervalMinutes;
    }

    @Override
    public int getTotal() {
        return 1;
    }

    @Override
    protected int getOffset() {
        return 0;
    }

    @Override
    public void refresh() {
        int durationSeconds;
        long now = System.currentTimeMillis();
        // Outside the window, the value runs from the last report to the window end, so a period
        // that straddles the end is still reported.
        if (inTimeWindow(now)) {
            durationSeconds = elapsedSeconds(now);
        } else if (isLastTimeInWindow()) {
            durationSeconds = remainingSeconds();
        } else {
            // Removes the task registered under the same name passed to super, and reports
            // nothing.
            DurationTracker.getInstance().remove("YSDKGameActiveDuration");
            return;
        }
        reportDuration(durationSeconds, now);
    }
}
