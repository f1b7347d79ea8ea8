package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.stat.DelayReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds reports made before the SDK has started (e.g. the cold-launch report of the first activity) and sends them,
 * in the background, once YSDKCore's start-up calls init(); later reports go at once.
 */
public class DelayReportQueue {
    private static volatile DelayReportQueue instance;
    private final List<DelayReport> pending = new ArrayList<>();
    private boolean started = false;

    public static DelayReportQueue getInstance() {
        if (instance == null) {
            synchronized (DelayReportQueue.class) {
                if (instance == null) {
                    instance = new DelayReportQueue();
                }
            }
        }
        return instance;
    }

    public void addDelayReport(DelayReport report) {
        synchronized (this) {
            if (!started) {
                pending.add(report);
                return;
            }
        }
        send(report);
    }

    public void init() {
        List<DelayReport> reports;
        synchronized (this) {
            started = true;
            reports = new ArrayList<>(pending);
            pending.clear();
        }
        for (DelayReport report : reports) {
            send(report);
        }
    }

    private void send(final DelayReport report) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    report.report();
                } catch (Exception e) {
                    Logger.error("YSDK_CLOUD", "delay report failed " + e);
                }
            }
        });
    }
}
